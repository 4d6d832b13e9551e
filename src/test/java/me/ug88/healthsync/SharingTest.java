/*
 * Checks that damage, healing, hunger and disconnects pass between linked players, driven by
 * console lines. In setup only Alice and Bob are linked, so Carol serves as an unlinked control.
 */
package me.ug88.healthsync;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SharingTest extends ServerTest {

    @BeforeEach
    void link() {
        run("join Alice", "join Bob", "join Carol", "as Alice /linkhealth Bob");
    }

    @Test
    void damageIsSharedAndKillsOnlyWithGroupDeathSync() throws IOException {
        // Bob loses the same 4 points as Alice, 20 to 16, while unlinked Carol keeps 20.
        String list = run("damage Alice 4", "list");
        assertTrue(list.contains("Bob health 16.0/20.0") && list.contains("Carol health 20.0/20.0"), list);
        // Without group-death-sync, 30 shared damage leaves Bob at 1.0 instead of killing him.
        assertTrue(run("damage Alice 30", "list").contains("Bob health 1.0/20.0 food 20 saturation 5.0 dead false"));
        setConfig("group-death-sync: false", "group-death-sync: true");
        // With group-death-sync on, Bob's 30 damage reaches Carol through their new link, and she
        // dies.
        assertTrue(run("as Bob /linkhealth Carol", "damage Bob 30", "list").contains("Carol health 0.0/20.0 food 20 saturation 5.0 dead true"));
    }

    @Test
    void healingIsSharedUpToEachMaximum() {
        run("damage Alice 4");
        // Healing 10 from 16 would give 26, but Bob is capped at his maximum of 20.
        assertTrue(run("heal Alice 10", "list").contains("Bob health 20.0/20.0"));
    }

    @Test
    void hungerIsSharedWithTheSaturation() {
        run("as Alice /linkhealth Carol");
        // Both linked players take Alice's new food level of 12, and Bob gets the copied
        // saturation of 5.0.
        String list = run("food Alice 12", "list");
        assertTrue(list.contains("Bob health 20.0/20.0 food 12 saturation 5.0") && list.contains("Carol health 20.0/20.0 food 12"), list);
    }

    @Test
    void hungerIsNotSharedWithTheSettingOff() throws IOException {
        // With hunger linking off, Bob keeps food 20 while Alice drops to 6.
        setConfig("link-hunger: true", "link-hunger: false");
        assertTrue(run("food Alice 6", "list").contains("Bob health 20.0/20.0 food 20"));
    }

    @Test
    void leavingRemovesLinksOnlyWithRemoveOnDisconnect() throws IOException {
        // By default a quit and rejoin leaves the link in place.
        run("quit Bob", "join Bob");
        assertTrue(run("as Alice /listlinked").contains("Linked with: Bob"));
        setConfig("remove-on-disconnect: false", "remove-on-disconnect: true");
        // With remove-on-disconnect on, the quit itself removes the link and tells Alice.
        assertTrue(run("quit Bob").contains("[Alice] [HealthSync] Bob left, and your health link with them is gone."));
        assertTrue(run("join Bob", "as Alice /listlinked").contains("not linked with anyone"));
    }
}
