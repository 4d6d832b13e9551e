/*
 * Loads config.yml and messages.yml and caches what the rest of the plugin reads: feature flags,
 * save and auto-save settings, debug mode, coloured messages and permission nodes. loadConfig must
 * run first, because it sets the messages file path and copies default files before anything is
 * read. Messages are stored by their full dotted path, with the configured prefix added, and
 * placeholder overloads replace {name} tokens in them. Permission lookups fall back to a node
 * under "healthsync." when a key is not configured.
 */
package me.ug88.healthsync.managers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.ug88.healthsync.HealthSync;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final HealthSync plugin;
    /**
     * Keyed by the full dotted YAML path, such as "errors.gui.open-failed"; the values are already
     * coloured and prefixed.
     */
    private final Map<String, String> messages = new HashMap<>();
    /**
     * Maps a short permission key to the node configured under the "permissions" section.
     */
    private final Map<String, String> permissions = new HashMap<>();
    private FileConfiguration config;
    private FileConfiguration messagesConfig;
    private File configFile;
    private File messagesFile;
    private boolean linkHunger;
    private boolean persistentGroups;
    private boolean groupDeathSync;
    private boolean removeOnDisconnect;
    private int saveInterval;
    private boolean debug;
    private boolean autoSave;
    private int autoSaveInterval;
    
    public ConfigManager(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    /**
     * The order matters: the default files must be on disk before reloadConfigs reads them.
     */
    public void loadConfig() {
        plugin.saveDefaultConfig();
        saveDefaultMessagesConfig();
        reloadConfigs();
    }
    
    private void saveDefaultMessagesConfig() {
        // The path is set only once, and reload reuses it later.
        if (this.messagesFile == null) {
            this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        }
        if (!this.messagesFile.exists()) {
            // Passing false leaves an existing messages.yml untouched.
            plugin.saveResource("messages.yml", false);
        }
    }
    
    private void reloadConfigs() {
        try {
            // reloadConfig re-reads config.yml from disk; without it, getConfig would return the
            // copy already held in memory.
            plugin.reloadConfig();
            this.config = plugin.getConfig();
            this.messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
            
            loadSettings();
            loadMessages();
            loadPermissions();
            
            this.autoSave = config.getBoolean("settings.auto-save.enabled", true);
            this.autoSaveInterval = config.getInt("settings.auto-save.interval", 300);
            this.debug = config.getBoolean("debug.enabled", false);
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to load configuration: " + e.getMessage());
            if (debug) {
                e.printStackTrace();
            }
        }
    }
    
    private void loadSettings() {
        this.linkHunger = config.getBoolean("settings.link-hunger", true);
        this.persistentGroups = config.getBoolean("settings.persistent-groups", true);
        this.groupDeathSync = config.getBoolean("settings.group-death-sync", false);
        this.removeOnDisconnect = config.getBoolean("settings.remove-on-disconnect", false);
        this.saveInterval = config.getInt("settings.save-interval", 300);
    }
    
    private void loadMessages() {
        String prefix = color(messagesConfig.getString("prefix", "&8[&cHealthSync&8] &7"));
        
        // getKeys(true) returns every nested path, sections included, and isString keeps only the
        // string leaves that are actual messages.
        for (String key : messagesConfig.getKeys(true)) {
            if (messagesConfig.isString(key)) {
                // For example, with the default prefix, a value of "Done" is stored as the
                // coloured form of "&8[&cHealthSync&8] &7Done".
                String message = messagesConfig.getString(key);
                if (message != null) {
                    // Don't apply prefix to the prefix key itself
                    messages.put(key, key.equals("prefix") ? color(message) : color(prefix + message));
                }
            }
        }
    }
    
    private void loadPermissions() {
        if (config.contains("permissions")) {
            // Only direct children are read, so each permission key must be a plain string entry
            // under "permissions".
            for (String key : config.getConfigurationSection("permissions").getKeys(false)) {
                permissions.put(key, config.getString("permissions." + key));
            }
        }
    }
    
    public String getMessage(String path) {
        // A missing path returns a visible placeholder text instead of null, so callers can send
        // the result without a null check.
        return messages.getOrDefault(path, "Message not found: " + path);
    }

    
    public String getMessage(String path, Map<String, String> placeholders) {
        String message = getMessage(path);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // Each {key} token is replaced literally; for example, the entry player=Alex turns
            // "{player} left" into "Alex left".
            message = message.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        return message;
    }
    
    public String getPermission(String key) {
        // An unconfigured key such as "bypass" resolves to "healthsync.bypass".
        return permissions.getOrDefault(key, "healthsync." + key);
    }
    
    public String color(String message) {
        // Turns '&' colour codes into the section-sign codes that the server renders.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * A convenience overload for a single placeholder, which wraps the pair in a map.
     */
    public String getMessage(String path, String placeholder, String value) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put(placeholder, value);
        return getMessage(path, placeholders);
    }
    
    public void reload() {
        reloadConfigs();
    }
    
    public boolean isLinkHunger() {
        return linkHunger;
    }
    
    public boolean isPersistentGroups() {
        return persistentGroups;
    }
    
    public boolean isGroupDeathSync() {
        return groupDeathSync;
    }
    
    public boolean isRemoveOnDisconnect() {
        return removeOnDisconnect;
    }
    
    public int getSaveInterval() {
        return saveInterval;
    }
    
    public boolean isDebug() {
        return debug;
    }

    public FileConfiguration getConfig() {
        return this.config;
    }

    public FileConfiguration getMessagesConfig() {
        return this.messagesConfig;
    }

    public boolean isAutoSaveEnabled() {
        return autoSave;
    }

    public int getAutoSaveInterval() {
        return autoSaveInterval;
    }
}
