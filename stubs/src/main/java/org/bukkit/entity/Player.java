package org.bukkit.entity;

import org.bukkit.OfflinePlayer;

/** Stand-in for the server's API: a player who is online. */
public interface Player extends HumanEntity, OfflinePlayer {
}
