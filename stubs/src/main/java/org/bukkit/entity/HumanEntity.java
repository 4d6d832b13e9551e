package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for the server's API: a human, with the health members that the real API puts in
 * Damageable and the food members it puts here.
 */
public interface HumanEntity extends Entity {
    double getHealth();

    /** Throws IllegalArgumentException outside 0 to the maximum; fires no event. */
    void setHealth(double health);

    double getMaxHealth();

    int getFoodLevel();

    void setFoodLevel(int value);

    float getSaturation();

    void setSaturation(float value);

    InventoryView openInventory(Inventory inventory);

    InventoryView getOpenInventory();
}
