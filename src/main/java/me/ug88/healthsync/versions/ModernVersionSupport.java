/*
 * Adapts player health, hunger and absorption calls for newer servers, reaching the attribute and
 * absorption APIs through reflection. The constructor first probes for the attribute class and the
 * absorption setter, then caches reflective methods only for what the probes found. Every later
 * call checks both the flag and its cached method, and falls back to the plain Player API or to
 * 0.0 when either is missing or an invocation throws. setHealth relies on getMaxHealth for its
 * upper bound.
 */
package me.ug88.healthsync.versions;

import java.lang.reflect.Method;

import me.ug88.healthsync.utils.VersionSupport;

import org.bukkit.entity.Player;

/**
 * Modern version support for Minecraft 1.13+
 */
public class ModernVersionSupport implements VersionSupport {

    /**
     * Both flags are fixed in the constructor; the Method fields below stay null when their flag
     * is false or their lookup threw.
     */
    private final boolean hasAttributes;
    private final boolean hasAbsorption;
    private Method getAttributeMethod;
    private Method getValueMethod;
    private Method setAbsorptionMethod;
    private Method getAbsorptionMethod;

    public ModernVersionSupport() {
        this.hasAttributes = checkAttributesSupport();
        this.hasAbsorption = checkAbsorptionSupport();
        // Must run after both probes, because it reads the flags to decide which methods to look
        // up.
        initializeReflection();
    }

    private boolean checkAttributesSupport() {
        try {
            Class.forName("org.bukkit.attribute.Attribute");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private boolean checkAbsorptionSupport() {
        try {
            Player.class.getMethod("setAbsorptionAmount", double.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * A failure partway through leaves the later fields null; for example, if the
     * AttributeInstance lookup throws, getAttributeMethod is set but getValueMethod stays null,
     * which getMaxHealth treats as unavailable.
     */
    private void initializeReflection() {
        try {
            if (hasAttributes) {
                // For getAttribute method
                Class<?> attributeClass = Class.forName("org.bukkit.attribute.Attribute");
                Class<?> attributableClass = Class.forName("org.bukkit.attribute.Attributable");
                getAttributeMethod = attributableClass.getMethod("getAttribute", attributeClass);
                
                // For getValue method on AttributeInstance
                getValueMethod = Class.forName("org.bukkit.attribute.AttributeInstance").getMethod("getValue");
            }

            if (hasAbsorption) {
                setAbsorptionMethod = Player.class.getMethod("setAbsorptionAmount", double.class);
                getAbsorptionMethod = Player.class.getMethod("getAbsorptionAmount");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only an upper bound is applied, so a requested 30.0 with a max of 20.0 sets 20.0.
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

    /**
     * Looks up the GENERIC_MAX_HEALTH constant by name on every call; a missing field, a null
     * attribute instance or any invocation error falls through to player.getMaxHealth().
     */
    @Override
    public double getMaxHealth(Player player) {
        if (hasAttributes && getAttributeMethod != null && getValueMethod != null) {
            try {
                // Get Attribute.GENERIC_MAX_HEALTH
                Object attribute = Class.forName("org.bukkit.attribute.Attribute")
                    .getField("GENERIC_MAX_HEALTH").get(null);
                
                Object attributeInstance = getAttributeMethod.invoke(player, attribute);
                if (attributeInstance != null) {
                    return (Double) getValueMethod.invoke(attributeInstance);
                }
            } catch (Exception e) {
                // Fallback to legacy method
            }
        }
        // Fallback
        return player.getMaxHealth();
    }

    @Override
    public String getVersion() {
        // With both features found this yields "Modern (1.13+) with Attributes with Absorption".
        return "Modern (1.13+)" + 
               (hasAttributes ? " with Attributes" : "") +
               (hasAbsorption ? " with Absorption" : "");
    }

    @Override
    public boolean supportsAbsorption() {
        return hasAbsorption;
    }

    @Override
    public void setAbsorption(Player player, double amount) {
        // The call is silently dropped when absorption is unsupported or the invocation throws.
        if (hasAbsorption && setAbsorptionMethod != null) {
            try {
                setAbsorptionMethod.invoke(player, amount);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    @Override
    public double getAbsorption(Player player) {
        if (hasAbsorption && getAbsorptionMethod != null) {
            try {
                // The reflective result arrives boxed and is unboxed through the Double cast.
                return (Double) getAbsorptionMethod.invoke(player);
            } catch (Exception e) {
                return 0.0;
            }
        }
        return 0.0;
    }
}
