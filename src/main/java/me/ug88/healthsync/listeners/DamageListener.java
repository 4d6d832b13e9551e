package me.ug88.healthsync.listeners;

import me.ug88.healthsync.HealthSync;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class DamageListener implements Listener {
    private final HealthSync plugin;
    
    public DamageListener(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    /**
     * HIGHEST runs after lower priorities have changed the damage, and ignoreCancelled keeps
     * cancelled hits from being mirrored.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        
        Player damaged = (Player) event.getEntity();
        // This is the damaged player's final damage, after their own reductions. Linked players
        // lose this same amount.
        double damage = event.getFinalDamage();
        
        for (Player linked : plugin.getLinkManager().getLinkedPlayers(damaged)) {
            if (!linked.isDead() && linked.isOnline()) {
                double currentHealth = linked.getHealth();
                // Clamped at zero. For example, 6 health minus 8 damage gives 0, not -2.
                double newHealth = Math.max(0, currentHealth - damage);
                
                // Without group death sync, lethal shared damage leaves them at 1 health (half a
                // heart), or at their own health if that is lower; with it, they are set to 0 below.
                plugin.getVersionSupport().setHealth(linked, newHealth > 0 ? newHealth : Math.min(1.0, currentHealth));
                
                if (newHealth <= 0 && plugin.getConfigManager().isGroupDeathSync()) {
                    linked.setHealth(0.0);
                }
            }
        }
    }
}
