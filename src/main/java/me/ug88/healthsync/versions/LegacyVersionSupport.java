package me.ug88.healthsync.versions;

import me.ug88.healthsync.utils.VersionSupport;

import org.bukkit.entity.Player;

/**
 * Legacy version support for Minecraft 1.8-1.12
 */
public class LegacyVersionSupport implements VersionSupport {

    /**
     * Only the upper bound is clamped. For example, health 30 with max 20 sets 20. Values below
     * zero pass through unchanged.
     */
    @Override
    public void setHealth(Player player, double health) {
        // Clamp to the player's max health
        player.setHealth(Math.min(health, getMaxHealth(player)));
    }

    @Override
    public void setFoodLevel(Player player, int foodLevel) {
        player.setFoodLevel(foodLevel);
    }

    @Override
    public void setSaturation(Player player, float saturation) {
        player.setSaturation(saturation);
    }

    @Override
    public double getMaxHealth(Player player) {
        // Legacy method still works in 1.8-1.12
        return player.getMaxHealth();
    }

    @Override
    public String getVersion() {
        return "Legacy (1.8-1.12)";
    }

    /**
     * setAbsorption and getAbsorption keep the interface defaults here, so they do nothing and
     * return 0.0.
     */
    @Override
    public boolean supportsAbsorption() {
        // Absorption is not handled on legacy versions
        return false;
    }
}
