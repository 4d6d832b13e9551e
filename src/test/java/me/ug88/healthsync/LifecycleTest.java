/*
 * Checks that the plug-in starts, how server version tokens pick a version support, and that links
 * survive a restart when they are saved only on disable.
 */
package me.ug88.healthsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import me.ug88.healthsync.utils.UnsupportedVersionException;
import me.ug88.healthsync.utils.VersionSupportFactory;
import me.ug88.healthsync.versions.LegacyVersionSupport;
import me.ug88.healthsync.versions.ModernVersionSupport;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTest {

    @Test
    void enablesWithModernSupportAndWritesItsFiles() {
        // With no lines, run returns everything printed since start, which is the startup log.
        String log = run();
        assertTrue(log.contains("Successfully initialized version support: Modern"), log);
        assertTrue(log.contains("Registered 5/5 commands"), log);
        assertTrue(log.contains("HealthSync has been enabled successfully!"), log);
        assertTrue(file("config.yml").exists() && file("messages.yml").exists() && file("data.yml").exists());
        assertTrue(run("/clearlinks").contains("All health links have been cleared."));
    }

    @Test
    void versionTokensPickTheirSupport() throws UnsupportedVersionException {
        assertTrue(VersionSupportFactory.getVersionSupport("v1_8_R3") instanceof LegacyVersionSupport);
        // isLegacyVersion is static and reflects whichever support was picked last, so it flips
        // with each call below.
        assertTrue(VersionSupportFactory.isLegacyVersion());
        assertTrue(VersionSupportFactory.getVersionSupport("v1_13_R1") instanceof ModernVersionSupport);
        assertFalse(VersionSupportFactory.isLegacyVersion());
        // No version in the token: the stand-in's Bukkit version, 1.21.1, decides.
        assertTrue(VersionSupportFactory.getVersionSupport("craftbukkit") instanceof ModernVersionSupport);
        // The message repeats the token as it was given; minor 7 is below the range of 8 to 21.
        assertEquals("Unsupported server version: v1_7_R4",
                assertThrows(UnsupportedVersionException.class, () -> VersionSupportFactory.getVersionSupport("v1_7_R4")).getMessage());
        // Minor 22 is above the highest supported minor, 21.
        assertThrows(UnsupportedVersionException.class, () -> VersionSupportFactory.getVersionSupport("v1_22_R1"));
    }

    @Test
    void linksLastAcrossARestartSavedOnDisable() throws IOException {
        // With auto-save off, links stay in memory until the plug-in is disabled.
        setConfig("auto-save:\n    enabled: true", "auto-save:\n    enabled: false");
        run("join Alice", "join Bob", "as Alice /linkhealth Bob");
        // The linked-players section is still empty right after the link is made, so nothing has
        // been written yet.
        assertTrue(YamlConfiguration.loadConfiguration(file("data.yml")).getConfigurationSection("linked-players").getKeys(false).isEmpty());
        // Stopping the server disables the plug-in, which saves the links; the new server reuses
        // the same folder.
        restart();
        // The link is loaded back from data.yml once both players rejoin.
        assertTrue(run("join Alice", "join Bob", "as Alice /listlinked").contains("[Alice] [HealthSync] Linked with: Bob"));
    }
}
