package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** Stand-in for the server's API: an inventory window as a player sees it. */
public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();

    String getTitle();
}
