/*
 * Keeps the health links between players as a map from each player's UUID to the UUIDs they are
 * linked with, and keeps it in data.yml under "linked-players". Links are added and removed in
 * both directions, and a player whose set becomes empty is dropped from the map, so every stored
 * set is non-empty. Each change saves the file at once when auto-save is on. Lookups resolve UUIDs
 * to online players only. The listeners and the menu read links through getLinkedPlayers, and
 * linkPlayers reports its outcome as a LinkResult.
 */
package me.ug88.healthsync.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.ug88.healthsync.HealthSync;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LinkManager {
    private final HealthSync plugin;
    /**
     * A link is symmetric: if B is in A's set, then A is in B's set. areLinked and getTotalLinks
     * both depend on this.
     */
    private final Map<UUID, Set<UUID>> linkedPlayers;
    private File dataFile;
    private FileConfiguration dataConfig;
    
    public LinkManager(HealthSync plugin) {
        this.plugin = plugin;
        this.linkedPlayers = new HashMap<>();
        // Data is loaded during construction and the plugin's config manager is used for debug
        // checks, so that manager must already exist.
        loadData();
    }

    public void loadData() {
        try {
            if (!plugin.getDataFolder().exists()) {
                // mkdirs returning false means the folder could not be created, and the outer
                // catch then logs the failure.
                if (!plugin.getDataFolder().mkdirs()) {
                    throw new IOException("Failed to create plugin directory");
                }
            }

            dataFile = new File(plugin.getDataFolder(), "data.yml");
            
            // A new file is written at once with an empty section, so later loads find the
            // structure they expect.
            if (!dataFile.exists()) {
                try {
                    if (!dataFile.createNewFile()) {
                        throw new IOException("Failed to create data.yml");
                    }
                    // Initialize the file with an empty linked-players section
                    dataConfig = new YamlConfiguration();
                    dataConfig.createSection("linked-players");
                    dataConfig.save(dataFile);
                    
                    if (plugin.getConfigManager().isDebug()) {
                        plugin.getLogger().info("Created new data.yml with empty linked-players section");
                    }
                } catch (IOException e) {
                    plugin.getLogger().severe("Could not create data.yml: " + e.getMessage());
                    if (plugin.getConfigManager().isDebug()) {
                        e.printStackTrace();
                    }
                    // Returning here skips loadLinkedPlayers and leaves dataConfig null if
                    // creation failed, which makes saveData do nothing.
                    return;
                }
            } else {
                // An existing file that lacks the section has the section added and saved, so the
                // section check in loadLinkedPlayers normally finds it.
                dataConfig = YamlConfiguration.loadConfiguration(dataFile);
                // Ensure required sections exist
                if (!dataConfig.contains("linked-players")) {
                    dataConfig.createSection("linked-players");
                    dataConfig.save(dataFile);
                    if (plugin.getConfigManager().isDebug()) {
                        plugin.getLogger().info("Added missing linked-players section to data.yml");
                    }
                }
            }
            
            // Runs for both a new file and an existing one; a new file yields an empty map.
            loadLinkedPlayers();
            
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to load data: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    private void loadLinkedPlayers() {
        try {
            // Clearing first makes a second call replace the links in memory rather than merge
            // into them.
            linkedPlayers.clear();
            ConfigurationSection section = dataConfig.getConfigurationSection("linked-players");
            
            if (section == null) {
                if (plugin.getConfigManager().isDebug()) {
                    plugin.getLogger().warning("Creating new linked-players section in data.yml");
                }
                section = dataConfig.createSection("linked-players");
                dataConfig.save(dataFile);
                return;
            }

            // Each top-level key is a player UUID whose value is a list of linked UUID strings.
            for (String key : section.getKeys(false)) {
                try {
                    UUID playerId = UUID.fromString(key);
                    List<String> linkedUUIDs = section.getStringList(key);
                    Set<UUID> linked = new HashSet<>();
                    
                    for (String uuid : linkedUUIDs) {
                        try {
                            // A malformed entry is skipped on its own, so one bad value does not
                            // drop the rest of that player's list.
                            linked.add(UUID.fromString(uuid));
                        } catch (IllegalArgumentException e) {
                            plugin.getLogger().warning("Invalid UUID in data file: " + uuid);
                            if (plugin.getConfigManager().isDebug()) {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    // A player whose list held no valid UUIDs is left out, which keeps the rule
                    // that no stored set is empty.
                    if (!linked.isEmpty()) {
                        linkedPlayers.put(playerId, linked);
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid player UUID in data file: " + key);
                    if (plugin.getConfigManager().isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            
            if (plugin.getConfigManager().isDebug()) {
                plugin.getLogger().info("Successfully loaded " + linkedPlayers.size() + " linked player groups");
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Error loading linked players: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    public void saveData() {
        // Does nothing if loading never set up the file or its configuration.
        if (dataConfig == null || dataFile == null) return;
        
        // The whole section is removed and rebuilt, so links removed in memory also disappear from
        // the file; with no links, the section is simply absent from the saved file.
        try {
            // Clear existing data
            dataConfig.set("linked-players", null);
            
            // Save current state
            for (Map.Entry<UUID, Set<UUID>> entry : linkedPlayers.entrySet()) {
                List<String> linkedUUIDs = new ArrayList<>();
                for (UUID uuid : entry.getValue()) {
                    linkedUUIDs.add(uuid.toString());
                }
                // UUIDs become strings because YAML stores them as plain lists of text.
                dataConfig.set("linked-players." + entry.getKey().toString(), linkedUUIDs);
            }
            
            dataConfig.save(dataFile);
            
            if (plugin.getConfigManager().isDebug()) {
                plugin.getLogger().info("Data saved successfully!");
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data file: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Each side drops the other, and a side left with no links is removed from the map; a pair
     * that is not linked is left unchanged.
     */
    public void unlinkPlayers(Player player1, Player player2) {
        UUID id1 = player1.getUniqueId();
        UUID id2 = player2.getUniqueId();
        
        // Remove each player's reference to the other
        if (linkedPlayers.containsKey(id1)) {
            linkedPlayers.get(id1).remove(id2);
            if (linkedPlayers.get(id1).isEmpty()) {
                linkedPlayers.remove(id1);
            }
        }
        if (linkedPlayers.containsKey(id2)) {
            linkedPlayers.get(id2).remove(id1);
            if (linkedPlayers.get(id2).isEmpty()) {
                linkedPlayers.remove(id2);
            }
        }
        
        // Saving only when auto-save is on means that otherwise the change lives only in memory
        // until saveData is called.
        if (plugin.getConfigManager().isAutoSaveEnabled()) {
            saveData();
        }
    }
    
    public Set<Player> getLinkedPlayers(Player player) {
        Set<Player> players = new HashSet<>();
        // Only direct partners are returned, not the partners of partners.
        Set<UUID> linkedUUIDs = linkedPlayers.get(player.getUniqueId());
        
        if (linkedUUIDs != null) {
            for (UUID uuid : linkedUUIDs) {
                Player linked = Bukkit.getPlayer(uuid);
                // Links to offline players stay stored but are left out of the result, so callers
                // only ever get online players.
                if (linked != null && linked.isOnline()) {
                    players.add(linked);
                }
            }
        }
        return players;
    }
    
    public boolean areLinked(Player player1, Player player2) {
        Set<UUID> linked1 = linkedPlayers.get(player1.getUniqueId());
        // Only player1's set is checked, which relies on links being stored in both directions.
        return linked1 != null && linked1.contains(player2.getUniqueId());
    }
    
    public void clearLinks(Player player) {
        UUID id = player.getUniqueId();
        // Removing the player's own entry first returns their partners, and each of those partners
        // then drops the player.
        Set<UUID> linked = linkedPlayers.remove(id);
        
        if (linked != null) {
            for (UUID otherId : linked) {
                Set<UUID> otherLinked = linkedPlayers.get(otherId);
                if (otherLinked != null) {
                    otherLinked.remove(id);
                    if (otherLinked.isEmpty()) {
                        linkedPlayers.remove(otherId);
                    }
                }
            }
        }
        
        if (plugin.getConfigManager().isAutoSaveEnabled()) {
            saveData();
        }
    }
    
    /**
     * Removes every link, and with auto-save on this also empties the saved section.
     */
    public void clearAllLinks() {
        linkedPlayers.clear();
        if (plugin.getConfigManager().isAutoSaveEnabled()) {
            saveData();
        }
    }
    
    public int getTotalLinkedPlayers() {
        // Counts players with at least one link, not the number of links.
        return linkedPlayers.size();
    }
    
    public int getTotalLinks() {
        // Each link is counted once in each partner's set, hence the halving: with A–B and A–C,
        // the set sizes are 2+1+1=4, giving 2 links.
        return linkedPlayers.values().stream()
            .mapToInt(Set::size)
            .sum() / 2;
    }
    
    public boolean canLink(Player player1, Player player2) {
        // If either player holds the bypass permission, this returns false, which linkPlayers
        // reports as GROUP_FULL.
        if (player1.hasPermission(plugin.getConfigManager().getPermission("bypass")) ||
            player2.hasPermission(plugin.getConfigManager().getPermission("bypass"))) {
            return false;
        }
        
        // Read from the configuration on every call, so a reload applies the new limit at once;
        // the default is 5.
        int maxSize = plugin.getConfigManager().getConfig().getInt("settings.max-linked-players", 5);
        Set<UUID> group1 = linkedPlayers.get(player1.getUniqueId());
        
        // Only player1's link count is checked; with a limit of 5, a player1 who already has 5
        // links cannot link again.
        return (group1 == null || group1.size() < maxSize);
    }

    
    public LinkResult linkPlayers(Player player1, Player player2) {
        try {
            // The limit is checked before the existing link, so an already linked pair whose
            // player1 is at the limit gets GROUP_FULL rather than ALREADY_LINKED.
            if (!canLink(player1, player2)) {
                return LinkResult.GROUP_FULL;
            }
            
            UUID id1 = player1.getUniqueId();
            UUID id2 = player2.getUniqueId();
            
            if (areLinked(player1, player2)) {
                return LinkResult.ALREADY_LINKED;
            }
            
            // Both directions are added, which keeps the map symmetric; computeIfAbsent creates a
            // player's set on their first link.
            linkedPlayers.computeIfAbsent(id1, k -> new HashSet<>()).add(id2);
            linkedPlayers.computeIfAbsent(id2, k -> new HashSet<>()).add(id1);
            
            if (plugin.getConfigManager().isDebug()) {
                plugin.getLogger().info("Linked players: " + player1.getName() + " <-> " + player2.getName());
            }
            
            if (plugin.getConfigManager().isAutoSaveEnabled()) {
                saveData();
            }
            
            return LinkResult.SUCCESS;
        } catch (Exception e) {
            plugin.getLogger().severe("Error linking players: " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
            return LinkResult.ERROR;
        }
    }
    
    public void removePlayer(Player player) {
        try {
            UUID id = player.getUniqueId();
            // The removal steps match clearLinks, and this method also notifies the affected
            // players afterwards.
            Set<UUID> linkedToPlayer = linkedPlayers.remove(id);
            
            if (linkedToPlayer != null) {
                // Remove the player from the link lists of everyone linked to them
                for (UUID otherId : linkedToPlayer) {
                    Set<UUID> otherLinks = linkedPlayers.get(otherId);
                    if (otherLinks != null) {
                        otherLinks.remove(id);
                        if (otherLinks.isEmpty()) {
                            linkedPlayers.remove(otherId);
                        }
                    }
                }
                
                // Notify linked players
                for (UUID otherId : linkedToPlayer) {
                    // Notifications go out after the map is updated, and only to former partners
                    // who are still online; the {player} placeholder gets the leaving player's
                    // name.
                    Player otherPlayer = Bukkit.getPlayer(otherId);
                    if (otherPlayer != null && otherPlayer.isOnline()) {
                        Map<String, String> placeholders = new HashMap<>();
                        placeholders.put("player", player.getName());
                        otherPlayer.sendMessage(plugin.getConfigManager().getMessage("info.player-disconnected", placeholders));
                    }
                }
            }
            
            if (plugin.getConfigManager().isAutoSaveEnabled()) {
                saveData();
            }
            
            if (plugin.getConfigManager().isDebug()) {
                plugin.getLogger().info("Removed player " + player.getName() + " from all health links");
            }
            
        } catch (Exception e) {
            plugin.getLogger().severe("Error removing player " + player.getName() + ": " + e.getMessage());
            if (plugin.getConfigManager().isDebug()) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The outcome of linkPlayers: ERROR covers any exception thrown while linking.
     */
    public enum LinkResult {
        SUCCESS,
        ALREADY_LINKED,
        GROUP_FULL,
        ERROR
    }
}
