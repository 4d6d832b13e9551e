package org.bukkit.inventory;

/** Stand-in for the server's API: slots of items. */
public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);
}
