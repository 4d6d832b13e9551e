package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the server's API: a player is leaving the server. */
public class PlayerQuitEvent extends Event {
    private final Player player;

    public PlayerQuitEvent(Player who, String quitMessage) {
        player = who;
    }

    public Player getPlayer() {
        return player;
    }
}
