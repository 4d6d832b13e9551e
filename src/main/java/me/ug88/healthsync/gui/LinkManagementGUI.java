/*
 * Builds a chest-style menu that shows the online players linked to a given player. The
 * constructor sizes the inventory from the configured row count, colours the configured title, and
 * fills every slot with a blank glass pane. On each call to open, one player head per online
 * linked player is written into the same inventory before it is shown, with lore giving that
 * player's current health and food. The pane material is picked by checking which material names
 * exist on the running server. Failures are logged, and stack traces are printed only in debug
 * mode.
 */
package me.ug88.healthsync.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.ug88.healthsync.HealthSync;
import me.ug88.healthsync.utils.SkullUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class LinkManagementGUI {
    private final HealthSync plugin;
    private final Inventory inventory;
    /**
     * Computed once when the class loads and shared by every instance; true when the running
     * server has no material with the newer black pane name.
     */
    private static final boolean IS_LEGACY = isLegacyVersion();
    
    public LinkManagementGUI(HealthSync plugin) {
        this.plugin = plugin;
        String title = plugin.getConfigManager().getConfig().getString("gui.title", "&8Health Sync Management");
        // Each row is 9 slots, so the default of 3 rows gives a 27-slot inventory and any row
        // count yields whole rows.
        int rows = plugin.getConfigManager().getConfig().getInt("gui.rows", 3);
        this.inventory = Bukkit.createInventory(null, rows * 9, 
            plugin.getConfigManager().color(title));
        
        // If item setup throws, the error is logged and the inventory is kept empty rather than
        // failing construction.
        try {
            initializeItems();
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to initialize GUI items: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isLegacyVersion() {
        try {
            // Material.valueOf throws IllegalArgumentException for a name the server does not
            // know, and that exception is the signal that the server uses the older names.
            Material.valueOf("BLACK_STAINED_GLASS_PANE");
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private Material getFillerMaterial() {
        if (IS_LEGACY) {
            // Both names are looked up as strings rather than as enum constants, so this class
            // does not depend on either constant existing when it is loaded.
            return Material.valueOf("STAINED_GLASS_PANE");
        } else {
            return Material.valueOf("BLACK_STAINED_GLASS_PANE");
        }
    }

    private ItemStack createFillerItem() {
        ItemStack item;
        if (IS_LEGACY) {
            // Legacy versions use the damage value for color
            item = new ItemStack(getFillerMaterial(), 1, (short) 15);
        } else {
            item = new ItemStack(getFillerMaterial());
        }
        
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // The name is only a colour code, so hovering a filler pane shows no visible label.
            meta.setDisplayName(plugin.getConfigManager().color("&8"));
            item.setItemMeta(meta);
        }
        return item;
    }
    
    private void initializeItems() {
        try {
            ItemStack filler = createFillerItem();
            // Every slot gets the filler first; later head placement overwrites only the slots it
            // uses.
            for (int i = 0; i < inventory.getSize(); i++) {
                inventory.setItem(i, filler);
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Error initializing GUI items: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    public void open(Player player) {
        try {
            // The heads are written before the inventory is shown, so the player sees current
            // health and food values when the menu opens.
            updateLinkedPlayers(player);
            player.openInventory(inventory);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to open GUI for player " + player.getName() + ": " + e.getMessage());
            player.sendMessage(plugin.getConfigManager().getMessage("errors.gui.open-failed"));
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    private void updateLinkedPlayers(Player player) {
        try {
            Set<Player> linkedPlayers = plugin.getLinkManager().getLinkedPlayers(player);
            // Slot 10 is the second slot of the second row, which leaves a filler border on the
            // left and top.
            int slot = 10;
            
            for (Player linked : linkedPlayers) {
                // The last row is kept for filler: with 3 rows (27 slots) the limit is 18, so
                // heads go in slots 10 to 17, and a ninth linked player logs a warning and stops
                // the loop.
                if (slot >= inventory.getSize() - 9) {
                    plugin.getLogger().warning("GUI ran out of space for linked players!");
                    return;
                }
                
                try {
                    ItemStack head = SkullUtils.getPlayerSkull(linked);
                    SkullMeta meta = (SkullMeta) head.getItemMeta();
                    // A head without meta is skipped without using up a slot.
                    if (meta == null) continue;
                    
                    meta.setDisplayName(plugin.getConfigManager().color("&a" + linked.getName()));
                    List<String> lore = new ArrayList<>();
                    // Health values are written as raw doubles, for example "17.5/20.0", while
                    // food is shown against a fixed maximum of 20.
                    lore.add(plugin.getConfigManager().color("&7Health: &c" + linked.getHealth() + 
                        "&7/&c" + linked.getMaxHealth()));
                    lore.add(plugin.getConfigManager().color("&7Food: &e" + linked.getFoodLevel() + "&7/&e20"));
                    lore.add("");
                    lore.add(plugin.getConfigManager().color("&cClick to unlink"));
                    
                    meta.setLore(lore);
                    head.setItemMeta(meta);
                    
                    inventory.setItem(slot++, head);
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to add player " + linked.getName() + " to GUI: " + e.getMessage());
                    if (plugin.getConfigManager().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to update linked players in GUI: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds a named item and colours each lore line; with no lore arguments, the lore is left
     * unset.
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        try {
            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(plugin.getConfigManager().color(name));
                if (lore.length > 0) {
                    List<String> loreList = new ArrayList<>();
                    for (String line : lore) {
                        loreList.add(plugin.getConfigManager().color(line));
                    }
                    meta.setLore(loreList);
                }
                item.setItemMeta(meta);
            }
            return item;
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to create item: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
            // STONE is returned when building fails, so callers always get a non-null item.
            return new ItemStack(Material.STONE);
        }
    }
}
