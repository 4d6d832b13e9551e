package me.ug88.healthsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @BeforeEach
    void join() {
        run("join Alice", "join Bob", "join Carol");
    }

    /**
     * Builds the UUID that an offline-mode server gives a name: a type-3 UUID made from the bytes
     * of "OfflinePlayer:" plus the name. data.yml keys players by this UUID.
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void linkHealthLinksBothWaysAndSaves() {
        assertEquals("[Alice] [HealthSync] Your health is now linked with Bob.\n", run("as Alice /linkhealth Bob"));
        // Bob never ran a command, yet he lists Alice, so one /linkhealth links both players.
        assertTrue(run("as Bob /listlinked").contains("Linked with: Alice"));
        // The file is read straight after the command, with no restart, so with auto-save on, as
        // the shipped config.yml has it, the link is written at once.
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file("data.yml"));
        // Each player's UUID is stored in a list under the other player's key.
        assertEquals(Collections.singletonList(uuid("Bob")), data.getStringList("linked-players." + uuid("Alice")));
        assertEquals(Collections.singletonList(uuid("Alice")), data.getStringList("linked-players." + uuid("Bob")));
    }

    @Test
    void linkHealthRefusals() throws IOException {
        run("as Alice /linkhealth Bob");
        // Repeating the same link is refused rather than stored twice.
        assertTrue(run("as Alice /linkhealth Bob").contains("already linked with Bob"));
        assertTrue(run("as Alice /linkhealth Alice").contains("cannot link with yourself"));
        assertTrue(run("as Alice /linkhealth Nobody").contains("Player Nobody is not online"));
        assertTrue(run("as Alice /linkhealth").contains("Usage: /linkhealth <player>"));
        assertTrue(run("as Alice /linkhealth Bob Carol").contains("Usage: /linkhealth <player>"));
        // A line without "as" is sent by the console, which the player-only check turns away.
        assertTrue(run("/linkhealth Bob").contains("[console] [HealthSync] Only players can use this command."));
        // Carol holding healthsync.bypass makes the link fail with the group-full message, the
        // same text that a real size limit gives below.
        assertTrue(run("perm Carol healthsync.bypass", "as Alice /linkhealth Carol").contains("the group is full"));
        run("join Dave");
        // Alice is already linked with Bob, so lowering max-linked-players to 1 leaves no room for
        // Dave.
        setConfig("max-linked-players: 5", "max-linked-players: 1");
        assertTrue(run("as Alice /linkhealth Dave").contains("the group is full"));
        // The newline right after Bob shows that he is still the only name and Dave was not added.
        assertTrue(run("as Alice /listlinked").contains("Linked with: Bob\n"));
    }

    @Test
    void unlinkHealthRemovesTheLinkAndRefusesOtherwise() {
        run("as Alice /linkhealth Bob");
        assertTrue(run("as Alice /unlinkhealth Bob").contains("no longer linked with Bob"));
        // Unlinking also clears Bob's side, so removal works both ways.
        assertTrue(run("as Bob /listlinked").contains("not linked with anyone"));
        // A second unlink of the same pair is refused as not linked.
        assertTrue(run("as Alice /unlinkhealth Bob").contains("You are not linked with Bob."));
        assertTrue(run("as Alice /unlinkhealth Nobody").contains("Player Nobody is not online"));
        assertTrue(run("as Alice /unlinkhealth").contains("Usage: /unlinkhealth <player>"));
    }

    @Test
    void listLinkedNamesOnlineLinkedPlayers() {
        assertTrue(run("as Alice /listlinked").contains("[Alice] [HealthSync] You are not linked with anyone."));
        // Carol stays linked after quitting, because remove-on-disconnect is off by default, but
        // she is offline.
        run("as Alice /linkhealth Bob", "as Alice /linkhealth Carol", "quit Carol");
        // The list ends right after Bob, so only online linked players are named.
        assertTrue(run("as Alice /listlinked").contains("[Alice] [HealthSync] Linked with: Bob\n"));
    }

    @Test
    void clearLinksFromTheConsoleOnly() {
        run("as Alice /linkhealth Bob");
        // Bob is an ordinary player and lacks the permission that the console has.
        assertTrue(run("as Bob /clearlinks").contains("You do not have permission"));
        assertTrue(run("/clearlinks").contains("All health links have been cleared."));
        assertTrue(run("as Alice /listlinked").contains("not linked with anyone"));
    }

    @Test
    void helpShowsAdminLinesToAdminsOnly() {
        assertFalse(run("as Alice /healthsync help").contains("/clearlinks"));
        // Making Alice an operator gives her the admin help lines.
        assertTrue(run("op Alice", "as Alice /healthsync help").contains("/healthsync reload - Reload the plugin"));
    }

    @Test
    void infoCountsLinkedPlayersAndLinks() {
        // Alice linked with Bob and with Carol: three players appear in links, and there are two
        // links, one per pair rather than one per direction.
        run("as Alice /linkhealth Bob", "as Alice /linkhealth Carol");
        String info = run("/healthsync info");
        assertTrue(info.contains("Linked Players: 3") && info.contains("Active Links: 2"), info);
        // Info needs a permission that an ordinary player lacks.
        assertTrue(run("as Alice /healthsync info").contains("You do not have permission"));
    }

    @Test
    void tabCompletionOffersSubcommandsByPermission() {
        // The trailing space makes an empty last argument, so every subcommand the sender may use
        // is offered, and a non-operator gets only help.
        assertEquals("[help]\n", run("tab Alice /healthsync "));
        assertEquals("[help, reload, info]\n", run("op Alice", "tab Alice /healthsync "));
        // Alice is still an operator here, and the prefix "r" keeps only reload.
        assertEquals("[reload]\n", run("tab Alice /healthsync r"));
    }

    @Test
    void oneReloadAppliesAnEditedConfig() throws IOException {
        setConfig("link-hunger: true", "link-hunger: false");
        // setConfig reloads once, and that single reload already shows the edited setting.
        assertTrue(run("/healthsync info").contains("Hunger Sync: Disabled"));
    }
}
