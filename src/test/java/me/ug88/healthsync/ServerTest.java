package me.ug88.healthsync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.craftbukkit.v1_21_R1.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with the plug-in from the test class path, as
 * the README's start command does with the jar, and types console lines at it.
 */
abstract class ServerTest {
    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private CraftServer server;

    @BeforeEach
    void start() throws IOException {
        server = new CraftServer(folder.toFile(), new PrintStream(output, true, "UTF-8"));
        server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws IOException {
        stop();
        start();
    }

    /** Runs the lines; returns all that was printed since the last call, the lines' output last. */
    String run(String... lines) {
        for (String line : lines) {
            server.console(line);
        }
        String printed = new String(output.toByteArray(), StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    File file(String name) {
        return folder.resolve("plugins/HealthSync/" + name).toFile();
    }

    /** Edits config.yml in the data folder and reloads it. */
    void setConfig(String from, String to) throws IOException {
        String config = new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8);
        Files.write(file("config.yml").toPath(), config.replace(from, to).getBytes(StandardCharsets.UTF_8));
        run("/healthsync reload");
    }
}
