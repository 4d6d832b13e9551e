package me.ug88.healthsync.utils;

import org.bukkit.entity.Player;

/**
 * Interface for version-specific implementations
 */
public interface VersionSupport {
    
    /**
     * Set player health with version-specific handling
     */
    void setHealth(Player player, double health);
    
    /**
     * Set player food level
     */
    void setFoodLevel(Player player, int foodLevel);
    
    /**
     * Set player saturation
     */
    void setSaturation(Player player, float saturation);
    
    /**
     * Get player's max health
     */
    double getMaxHealth(Player player);
    
    /**
     * Get the version string for logging
     */
    String getVersion();
    
    /**
     * Check if absorption is supported in this version
     */
    default boolean supportsAbsorption() {
        // The defaults claim support while doing nothing. An implementation that cannot handle
        // absorption must override this to return false.
        return true;
    }
    
    /**
     * Set absorption amount if supported
     */
    default void setAbsorption(Player player, double amount) {
        // Default implementation does nothing
    }
    
    /**
     * Get absorption amount if supported
     */
    default double getAbsorption(Player player) {
        // 0.0 is also what callers see when absorption is unsupported.
        return 0.0;
    }
}
