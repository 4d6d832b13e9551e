package me.ug88.healthsync.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ug88.healthsync.versions.LegacyVersionSupport;
import me.ug88.healthsync.versions.ModernVersionSupport;

import org.bukkit.Bukkit;

/**
 * Picks the version support from the server package's version token, e.g. "v1_8_R3" gives legacy
 * and "v1_21_R1" modern. A token with no version, such as "craftbukkit", takes the minor version
 * from Bukkit.getBukkitVersion() instead, e.g. "1.20.6-R0.1-SNAPSHOT" gives 20.
 */
public final class VersionSupportFactory {
    private static final Pattern MINOR_VERSION = Pattern.compile("^v?1[._](\\d+)");
    private static boolean legacy;

    private VersionSupportFactory() {
    }

    public static VersionSupport getVersionSupport(String version) throws UnsupportedVersionException {
        Matcher matcher = MINOR_VERSION.matcher(version.startsWith("v") ? version : Bukkit.getBukkitVersion());
        int minor = matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
        if (minor >= 8 && minor <= 21) {
            // 1.8 to 1.12 are legacy, 1.13 to 1.21 modern.
            legacy = minor <= 12;
            return legacy ? new LegacyVersionSupport() : new ModernVersionSupport();
        }
        throw new UnsupportedVersionException("Unsupported server version: " + version);
    }

    /**
     * Whether the last version support picked was the legacy one.
     */
    public static boolean isLegacyVersion() {
        return legacy;
    }
}
