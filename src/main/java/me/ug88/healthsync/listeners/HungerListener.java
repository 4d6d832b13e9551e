/*
 * Checks the commands by typing console lines at a test server and reading back the chat they
 * print, the links they leave and what data.yml holds. Before each test Alice, Bob and Carol join.
 * Since run returns only what was printed after the previous call, each assertion sees only the
 * output of its own lines.
 */
package me.ug88.healthsync.listeners;

import me.ug88.healthsync.HealthSync;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class HungerListener implements Listener {
    private final HealthSync plugin;
    
    public HungerListener(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Only with settings.link-hunger. Linked players get the new food level and the player's
     * saturation.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        if (!(event.getEntity() instanceof Player) || !plugin.getConfigManager().isLinkHunger()) return;
        
        Player player = (Player) event.getEntity();
        
        for (Player linked : plugin.getLinkManager().getLinkedPlayers(player)) {
            if (!linked.isDead() && linked.isOnline()) {
                plugin.getVersionSupport().setFoodLevel(linked, event.getFoodLevel());
                plugin.getVersionSupport().setSaturation(linked, player.getSaturation());
            }
        }
    }
}
