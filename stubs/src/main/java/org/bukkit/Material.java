package org.bukkit;

/** Stand-in for the server's API: the item types the plug-in asks for on a current server. */
public enum Material {
    PLAYER_HEAD,
    BLACK_STAINED_GLASS_PANE,
    STONE
}
