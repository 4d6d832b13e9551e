package org.bukkit.inventory;

/** Stand-in for the server's API: what owns an inventory (the plug-in's GUI has none). */
public interface InventoryHolder {
}
