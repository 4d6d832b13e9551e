package org.bukkit;

import java.util.UUID;

/** Stand-in for the server's API: a player who may or may not be online. */
public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
