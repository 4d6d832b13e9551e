package org.bukkit.inventory.meta;

/** Stand-in for the server's API: a head's owner, by name. */
public interface SkullMeta extends ItemMeta {
    String getOwner();

    boolean setOwner(String owner);
}
