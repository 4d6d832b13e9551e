/*
 * Bootstraps the plugin in stages. onEnable checks that the jar carries plugin.yml with the five
 * commands, plus config.yml and messages.yml. It then resolves a VersionSupport from the server's
 * implementation package, builds the config and link managers, binds command executors and event
 * listeners, and loads config and saved links. Each stage has its own try block, so a failure logs
 * a reason, disables the plugin and stops the later stages. Commands and listeners are each handed
 * this object and reach the shared managers and version support through its getters. onDisable
 * saves link data whenever the link manager was created.
 */
package me.ug88.healthsync;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ug88.healthsync.commands.ClearLinksCommand;
import me.ug88.healthsync.commands.HealthSyncCommand;
import me.ug88.healthsync.commands.LinkHealthCommand;
import me.ug88.healthsync.commands.ListLinkedCommand;
import me.ug88.healthsync.commands.UnlinkHealthCommand;
import me.ug88.healthsync.listeners.DamageListener;
import me.ug88.healthsync.listeners.GuiListener;
import me.ug88.healthsync.listeners.HealingListener;
import me.ug88.healthsync.listeners.HungerListener;
import me.ug88.healthsync.listeners.PlayerListener;
import me.ug88.healthsync.managers.ConfigManager;
import me.ug88.healthsync.managers.LinkManager;
import me.ug88.healthsync.utils.UnsupportedVersionException;
import me.ug88.healthsync.utils.VersionSupport;
import me.ug88.healthsync.utils.VersionSupportFactory;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class HealthSync extends JavaPlugin {
    
    /**
     * Set in onEnable only after file verification succeeds, so it stays null if verification
     * throws; nothing here clears it on disable.
     */
    private static HealthSync instance;
    /**
     * Created in onEnable after version support is resolved and null before that, which is why
     * every debug check in this class tests it for null first.
     */
    private ConfigManager configManager;
    private LinkManager linkManager;
    /**
     * Chosen once per enable from the server package name and not replaced afterwards.
     */
    private VersionSupport versionSupport;
    
    @Override
    public void onEnable() {
        // The outer catch takes anything the inner blocks do not, including the
        // IllegalStateException thrown by verifyPluginFiles.
        try {
            // First verify all required files exist
            verifyPluginFiles();
            
            // Store instance for API access
            instance = this;
            
            // Initialize version support
            try {
                // Runs before the managers exist, so configManager is still null here and the
                // debug logging inside initializeVersionSupport is skipped on this path.
                initializeVersionSupport();
            } catch (UnsupportedVersionException e) {
                getLogger().severe("Unsupported server version! Plugin will be disabled.");
                getLogger().severe("Supported versions: 1.8.x - 1.21.x");
                getLogger().severe(e.getMessage());
                // Each failure path returns right after disabling, so later stages never run
                // against a half-built plugin.
                disablePlugin();
                return;
            }
            
            // Initialize managers
            configManager = new ConfigManager(this);
            // Both managers must exist before registration, because commands and listeners receive
            // this plugin and reach the managers through its getters.
            linkManager = new LinkManager(this);
            
            // Register commands (critical operation)
            try {
                registerCommands();
            } catch (Exception e) {
                getLogger().severe("Failed to register commands! Plugin will be disabled.");
                getLogger().severe(e.getMessage());
                disablePlugin();
                return;
            }
            
            // Register listeners (critical operation)
            try {
                registerListeners();
            } catch (Exception e) {
                getLogger().severe("Failed to register listeners! Plugin will be disabled.");
                getLogger().severe(e.getMessage());
                disablePlugin();
                return;
            }
            
            // Load configuration and data (critical operation)
            try {
                // Data loads last, after executors and listeners are already bound.
                loadData();
            } catch (Exception e) {
                getLogger().severe("Failed to load data! Plugin will be disabled.");
                getLogger().severe(e.getMessage());
                disablePlugin();
                return;
            }
            
            getLogger().info("HealthSync has been enabled successfully! made by Corvid7");
            
        } catch (Exception e) {
            // Catch any unexpected errors during startup
            getLogger().severe("An unexpected error occurred while enabling the plugin!");
            getLogger().severe(e.getMessage());
            disablePlugin();
        }
    }
    
    @Override
    public void onDisable() {
        // Save any data that needs to be persisted
        if (linkManager != null) {
            // Skipped only when enable stopped before the link manager was built; if it was built
            // but loading failed, this still saves.
            linkManager.saveData();
        }
        
        getLogger().info("HealthSync has been disabled! made by Corvid7");
    }
    
    /**
     * Reads the last segment of the server implementation's package name and asks
     * VersionSupportFactory for a matching VersionSupport. Any other exception is wrapped as
     * UnsupportedVersionException, so onEnable has a single failure type to catch.
     */
    private void initializeVersionSupport() throws UnsupportedVersionException {
        try {
            // Get detailed version information
            String packageName = Bukkit.getServer().getClass().getPackage().getName();
            // Takes the text after the last dot, so "org.example.server" gives "server"; with no
            // dot, lastIndexOf returns -1 and the whole name is kept.
            String version = packageName.substring(packageName.lastIndexOf('.') + 1);
            
            // Log version information if debug is enabled
            if (configManager != null && configManager.isDebug()) {
                getLogger().info("Version Detection:");
                getLogger().info("- Package Name: " + packageName);
                getLogger().info("- Version String: " + version);
                getLogger().info("- Bukkit Version: " + Bukkit.getBukkitVersion());
                getLogger().info("- Server Version: " + Bukkit.getVersion());
                getLogger().info("- Server Name: " + Bukkit.getName());
            }
            
            // Initialize version support
            versionSupport = VersionSupportFactory.getVersionSupport(version);
            
            // Log success
            getLogger().info("Successfully initialized version support: " + versionSupport.getVersion());
            
            // Log feature support if debug is enabled
            if (configManager != null && configManager.isDebug()) {
                getLogger().info("Feature Support:");
                getLogger().info("- Absorption: " + versionSupport.supportsAbsorption());
                getLogger().info("- Legacy Mode: " + VersionSupportFactory.isLegacyVersion());
            }
            
        } catch (UnsupportedVersionException e) {
            // Log detailed error information
            getLogger().severe("Failed to initialize version support!");
            getLogger().severe("Server version: " + Bukkit.getVersion());
            getLogger().severe("Error: " + e.getMessage());
            
            // Log stack trace if debug is enabled
            if (configManager != null && configManager.isDebug()) {
                e.printStackTrace();
            }
            
            // Rethrown unchanged so onEnable's UnsupportedVersionException handler logs it and
            // disables the plugin.
            throw e; // Re-throw to trigger plugin disable
        } catch (Exception e) {
            // Handle any unexpected errors
            String error = "Unexpected error during version initialization: " + e.getMessage();
            getLogger().severe(error);
            
            if (configManager != null && configManager.isDebug()) {
                e.printStackTrace();
            }
            
            // Keeps the original as the cause while converting it to the one checked type the
            // caller catches.
            throw new UnsupportedVersionException(error, e);
        }
    }
    
    /**
     * Binds each executor to its plugin.yml entry. Entries missing from plugin.yml are logged and
     * skipped, and the method fails only when none bind at all.
     */
    private void registerCommands() {
        try {
            getLogger().info("Starting command registration...");
            
            // Create command instances
            Map<String, CommandExecutor> commands = new HashMap<>();
            
            // HashMap iteration order is unspecified, so commands register and log in no fixed
            // order.
            commands.put("linkhealth", new LinkHealthCommand(this));
            commands.put("unlinkhealth", new UnlinkHealthCommand(this));
            commands.put("listlinked", new ListLinkedCommand(this));
            commands.put("clearlinks", new ClearLinksCommand(this));
            commands.put("healthsync", new HealthSyncCommand(this));
            
            int registeredCommands = 0;
            int totalCommands = commands.size();
            StringBuilder failedCommands = new StringBuilder();
            
            // Register each command with detailed error checking
            for (Map.Entry<String, CommandExecutor> entry : commands.entrySet()) {
                String commandName = entry.getKey();
                CommandExecutor executor = entry.getValue();
                
                getLogger().info("Attempting to register command: " + commandName);
                
                // getCommand returns null for a name not declared in this plugin's plugin.yml.
                PluginCommand command = getCommand(commandName);
                if (command == null) {
                    getLogger().warning("Command not found in plugin.yml: " + commandName);
                    // Adds a separator only after the first name, giving for example "clearlinks,
                    // listlinked".
                    if (failedCommands.length() > 0) {
                        failedCommands.append(", ");
                    }
                    failedCommands.append(commandName);
                    continue;
                }
                
                // Register the command
                command.setExecutor(executor);
                registeredCommands++;
                getLogger().info("Successfully registered command: " + commandName);
            }
            
            // Verify registration success
            if (registeredCommands == 0) {
                throw new IllegalStateException(
                    "No commands were registered! Failed commands: " + failedCommands + 
                    "\nPlease check your plugin.yml file and ensure all commands are properly defined."
                );
            }
            
            // Log final registration status
            getLogger().info("Command registration complete. Registered " + registeredCommands + "/" + totalCommands + " commands.");
            
        } catch (Exception e) {
            getLogger().severe("Failed to register commands: " + e.getMessage());
            if (configManager != null && configManager.isDebug()) {
                e.printStackTrace();
            }
            // Rethrown so onEnable's handler disables the plugin; as the method declares no
            // checked exceptions, only unchecked ones reach here.
            throw e; // Re-throw to trigger plugin disable
        }
    }
    
    /**
     * Every listener receives this plugin instance; an exception from any registration call
     * propagates to onEnable, which disables the plugin.
     */
    private void registerListeners() {
        // Register event listeners
        Bukkit.getPluginManager().registerEvents(new DamageListener(this), this);
        Bukkit.getPluginManager().registerEvents(new HealingListener(this), this);
        Bukkit.getPluginManager().registerEvents(new HungerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GuiListener(this), this);
    }
    
    /**
     * Config is loaded before saved links, and both managers must already be constructed.
     */
    private void loadData() {
        // Load configuration and saved links
        configManager.loadConfig();
        linkManager.loadData();
    }
    
    /**
     * Static access point for code without a plugin reference; returns null until onEnable passes
     * file verification.
     */
    public static HealthSync getInstance() {
        return instance;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public LinkManager getLinkManager() {
        return linkManager;
    }
    
    public VersionSupport getVersionSupport() {
        return versionSupport;
    }

    /**
     * With debug on, prints a freshly created exception's stack trace, which shows where the
     * disable was triggered from rather than the original failure.
     */
    private void disablePlugin() {
        if (configManager != null && configManager.isDebug()) {
            getLogger().severe("Stack trace:");
            new Exception().printStackTrace();
        }
        Bukkit.getPluginManager().disablePlugin(this);
    }

    /**
     * Throws IllegalStateException for the first problem found: a missing plugin.yml, no commands
     * section, any of the five commands absent, or config.yml or messages.yml absent.
     */
    private void verifyPluginFiles() {
        try {
            // Check for plugin.yml
            try (InputStream pluginYmlStream = getResource("plugin.yml")) {
                if (pluginYmlStream == null) {
                    throw new IllegalStateException("plugin.yml is missing from jar!");
                }
            }
            
            // Verify plugin.yml contains required commands
            YamlConfiguration pluginYml = new YamlConfiguration();
            // Parsed into a fresh YamlConfiguration separate from getConfig(), so the check does
            // not touch the plugin's own configuration.
            try (InputStreamReader reader = new InputStreamReader(getResource("plugin.yml"))) {
                pluginYml.load(reader);
            }
            
            // Check for commands section
            if (!pluginYml.contains("commands")) {
                throw new IllegalStateException("plugin.yml is missing the commands section!");
            }
            
            // Verify required commands exist
            String[] requiredCommands = {
                "linkhealth",
                "unlinkhealth",
                "listlinked",
                "clearlinks",
                "healthsync"
            };
            
            List<String> missingCommands = new ArrayList<>();
            for (String cmd : requiredCommands) {
                // Checks key paths such as "commands.linkhealth"; all missing names are gathered
                // before throwing, so one message lists them together.
                if (!pluginYml.contains("commands." + cmd)) {
                    missingCommands.add(cmd);
                }
            }
            
            if (!missingCommands.isEmpty()) {
                throw new IllegalStateException("Missing commands in plugin.yml: " + String.join(", ", missingCommands));
            }
            
            // Check for other required resources
            String[] requiredFiles = {
                "config.yml",
                "messages.yml"
            };
            
            List<String> missingFiles = new ArrayList<>();
            for (String file : requiredFiles) {
                // Each resource stream is opened just to test for null and is closed by
                // try-with-resources.
                try (InputStream resource = getResource(file)) {
                    if (resource == null) {
                        missingFiles.add(file);
                    }
                }
            }
            
            if (!missingFiles.isEmpty()) {
                throw new IllegalStateException("Missing required resource file(s): " + String.join(", ", missingFiles));
            }
            
        } catch (Exception e) {
            getLogger().severe("Failed to verify plugin files: " + e.getMessage());
            if (configManager != null && configManager.isDebug()) {
                e.printStackTrace();
            }
            // Every failure, including the ones thrown above, is rewrapped here with the original
            // kept as the cause.
            throw new IllegalStateException("Plugin file verification failed", e);
        }
    }
}
