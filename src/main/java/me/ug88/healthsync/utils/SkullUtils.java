package me.ug88.healthsync.utils;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Utility class for skull-related operations that vary between Minecraft versions
 */
public class SkullUtils {

    private static final boolean IS_LEGACY;
    private static Method SET_PROFILE_METHOD;
    private static Method GET_PROFILE_METHOD;
    
    static {
        // Computed once when the class loads. Every branch below relies on this flag.
        IS_LEGACY = isLegacyVersion();
        
        // Cache reflection methods
        try {
            // The class name is built from the running server's own package, so these lookups only
            // succeed on server builds that have that class. Any failure is swallowed and leaves
            // both methods null.
            Class<?> craftMetaSkullClass = Class.forName(Bukkit.getServer().getClass().getPackage().getName() + ".inventory.CraftMetaSkull");
            SET_PROFILE_METHOD = craftMetaSkullClass.getDeclaredMethod("setProfile", Class.forName("com.mojang.authlib.GameProfile"));
            SET_PROFILE_METHOD.setAccessible(true);
            GET_PROFILE_METHOD = craftMetaSkullClass.getDeclaredMethod("getProfile");
            GET_PROFILE_METHOD.setAccessible(true);
        } catch (Exception ignored) {
        }
    }
    
    /**
     * Check if we're running on a legacy version (1.8-1.12)
     * by checking for the presence of the modern Material enum
     */
    private static boolean isLegacyVersion() {
        // Material.valueOf throws IllegalArgumentException for a name the running API lacks. That
        // exception is the signal for legacy here.
        try {
            // Try to find the modern PLAYER_HEAD material
            Material.valueOf("PLAYER_HEAD");
            // If we got here, PLAYER_HEAD exists, so we're on 1.13+
            return false;
        } catch (IllegalArgumentException e) {
            // PLAYER_HEAD doesn't exist, so we're on a legacy version (1.8-1.12)
            return true;
        }
    }
    
    /**
     * Get a player skull ItemStack that works across all versions
     */
    public static ItemStack getPlayerSkull(Player player) {
        ItemStack skull;
        
        // Materials are looked up by name at runtime, so this class loads on APIs that have only
        // one of the two constants.
        if (IS_LEGACY) {
            // Legacy: Use SKULL_ITEM with durability 3
            skull = new ItemStack(Material.valueOf("SKULL_ITEM"), 1);
            // Durability 3 is the value isPlayerHead checks for legacy heads. The two must stay in
            // sync.
            skull.setDurability((short) 3);
        } else {
            // Modern: Use PLAYER_HEAD material
            skull = new ItemStack(Material.valueOf("PLAYER_HEAD"), 1);
        }
        
        if (IS_LEGACY) {
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            // When meta is null, the skull is returned without an owner.
            if (meta != null) {
                setSkullOwner(meta, player);
                skull.setItemMeta(meta);
            }
        } else {
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            if (meta != null) {
                setSkullOwner(meta, player);
                skull.setItemMeta(meta);
            }
        }
        
        return skull;
    }
    
    /**
     * Set the owner of a skull meta by the player's name
     */
    public static void setSkullOwner(SkullMeta meta, Player player) {
        // A failure is only logged. The caller still gets a skull with no owner set.
        try {
            // Use setOwner for broad compatibility across versions
            meta.setOwner(player.getName());
        } catch (Exception e) {
            // If setOwner fails for some reason, log it but don't crash
            Bukkit.getLogger().warning("Failed to set skull owner for player: " + player.getName());
        }
    }
    
    /**
     * Check if an ItemStack is a player head
     */
    public static boolean isPlayerHead(ItemStack item) {
        if (item == null) return false;
        
        if (IS_LEGACY) {
            // Both the type and durability 3 must match. Other SKULL_ITEM durabilities are not
            // heads.
            return item.getType() == Material.valueOf("SKULL_ITEM") && item.getDurability() == 3;
        } else {
            return item.getType() == Material.valueOf("PLAYER_HEAD");
        }
    }
    
    /**
     * Get the owner of a skull meta
     */
    public static Player getSkullOwner(SkullMeta meta) {
        try {
            String owner = meta.getOwner();
            // The exact name is resolved to a player only when that player is online. It returns null
            // when there is no owner, no match, or any exception.
            return owner != null ? Bukkit.getPlayerExact(owner) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
