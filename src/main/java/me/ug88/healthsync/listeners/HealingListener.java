/*
 * Copies each regain of health by a player to that player's directly linked partners who are
 * online and alive, raising each partner's health by the same amount but never above that
 * partner's maximum. Because the handler runs at HIGHEST priority and skips cancelled events, it
 * sees the amount after lower-priority handlers have changed it.
 */
package me.ug88.healthsync.listeners;

import me.ug88.healthsync.HealthSync;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public class HealingListener implements Listener {
    private final HealthSync plugin;
    
    public HealingListener(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHeal(EntityRegainHealthEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        
        Player healed = (Player) event.getEntity();
        double amount = event.getAmount();
        
        for (Player linked : plugin.getLinkManager().getLinkedPlayers(healed)) {
            if (!linked.isDead() && linked.isOnline()) {
                double currentHealth = linked.getHealth();
                double maxHealth = plugin.getVersionSupport().getMaxHealth(linked);
                // For example, a partner at 14 of 20 health who receives an 8-point heal ends at
                // 20, not 22.
                double newHealth = Math.min(maxHealth, currentHealth + amount);
                plugin.getVersionSupport().setHealth(linked, newHealth);
            }
        }
    }
}
