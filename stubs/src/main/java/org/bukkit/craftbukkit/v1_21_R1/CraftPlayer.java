package org.bukkit.craftbukkit.v1_21_R1;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for the Minecraft server: a player who joined at its console, with health 20 of 20,
 * food 20 and saturation 5, and a UUID made from the name as an offline-mode server makes it.
 */
final class CraftPlayer implements Player {
    final Set<String> permissions = new HashSet<>();
    boolean op;
    boolean online = true;
    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private double health = 20;
    private int foodLevel = 20;
    private float saturation = 5;
    private InventoryView view;

    CraftPlayer(CraftServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public boolean hasPermission(String node) {
        return server.permitted(node, op, permissions);
    }

    @Override
    public boolean isDead() {
        return health <= 0;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but is " + health);
        }
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        // Always 20 in this stub, so setHealth can never go above 20; on a server the maximum
        // follows the player's max-health attribute.
        return 20;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired and the previous view is replaced without being closed;
        // Bukkit fires the open event and returns null when a listener cancels it.
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return CraftPlayer.this;
            }

            @Override
            public String getTitle() {
                return ((CraftServer.CraftInventory) inventory).title;
            }
        };
        return view;
    }

    @Override
    public InventoryView getOpenInventory() {
        // Null until openInventory has been called, which the console's click and inv lines turn
        // into an error; Bukkit never returns null here and gives the player's own inventory view
        // when nothing else is open.
        return view;
    }
}
