/*
 * When a player quits and the remove-on-disconnect setting is on, the player is removed from every
 * health link, and any linked players still online are notified.
 */
package me.ug88.healthsync.listeners;

import me.ug88.healthsync.HealthSync;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {
    private final HealthSync plugin;
    
    public PlayerListener(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        
        if (plugin.getConfigManager().isRemoveOnDisconnect()) {
            plugin.getLinkManager().removePlayer(player);
        }
    }
}
