/*
 * Opens the link GUI for Alice, who is linked with Bob and Carol, and checks its items and clicks
 * through the inv and click console lines.
 */
package me.ug88.healthsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GuiTest extends ServerTest {

    @BeforeEach
    void open() {
        // Only Carol is hurt, so her head reads 15.0/20.0 while Bob's stays at 20.0.
        run("join Alice", "join Bob", "join Carol", "as Alice /linkhealth Bob", "as Alice /linkhealth Carol", "damage Carol 5");
        run("as Alice /healthsync");
    }

    @Test
    void guiShowsAHeadPerLinkedPlayer() {
        String inventory = run("inv Alice");
        // The first printed line is the title, and slot 0 holds a filler pane with an empty name.
        assertTrue(inventory.startsWith("Health Sync Management\n0 BLACK_STAINED_GLASS_PANE ''\n"), inventory);
        assertTrue(inventory.contains("PLAYER_HEAD 'Bob' [Health: 20.0/20.0, Food: 20/20, , Click to unlink]"), inventory);
        assertTrue(inventory.contains("PLAYER_HEAD 'Carol' [Health: 15.0/20.0, Food: 20/20, , Click to unlink]"), inventory);
    }

    @Test
    void clickingAHeadUnlinksThatPlayer() {
        // Takes the text before Bob's head and keeps its last line, which starts with his slot
        // number; for example, "…\n13 PLAYER_HEAD 'Bob'" leaves "13".
        String bobSlot = run("inv Alice").split(" PLAYER_HEAD 'Bob'")[0].replaceAll("(?s).*\n", "");
        assertEquals("[Alice] [HealthSync] Your health is no longer linked with Bob.\n", run("click Alice " + bobSlot));
        assertTrue(run("as Alice /listlinked").contains("Linked with: Carol\n"));
        String inventory = run("inv Alice");
        // The reopened GUI shows Carol's head and no longer shows Bob's.
        assertTrue(inventory.contains("'Carol'") && !inventory.contains("'Bob'"), inventory);
    }

    @Test
    void fillerClicksAreCancelledAndUnlinkNothing() {
        // A click on the filler at slot 0 is cancelled, so the pane stays in place and no link is
        // removed.
        run("click Alice 0");
        assertTrue(run("inv Alice").contains("\n0 BLACK_STAINED_GLASS_PANE"));
        assertFalse(run("as Alice /listlinked").contains("not linked"));
    }
}
