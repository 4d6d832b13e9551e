/*
 * Replies to a player with the names of the players LinkManager reports as linked to them, or with
 * info.no-links when there are none. Console senders and players without the "list" permission get
 * error messages instead.
 */
package me.ug88.healthsync.commands;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.ug88.healthsync.HealthSync;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ListLinkedCommand implements CommandExecutor {

    private final HealthSync plugin;

    public ListLinkedCommand(HealthSync plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is a player
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.player-only"));
            return true;
        }

        // Check if sender has permission
        if (!sender.hasPermission(plugin.getConfigManager().getPermission("list"))) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
            return true;
        }

        // The instanceof check above guarantees this cast succeeds.
        Player player = (Player) sender;

        // Get linked players
        Set<Player> linkedPlayers = plugin.getLinkManager().getLinkedPlayers(player);

        // Check if there are any links
        if (linkedPlayers.isEmpty()) {
            sender.sendMessage(plugin.getConfigManager().getMessage("info.no-links"));
            return true;
        }

        // Format the list of players
        Map<String, String> placeholders = new HashMap<>();
        // Names are joined with ", ", so linked players named A and B give "A, B", which fills the
        // "players" placeholder of info.linked-players.
        String playerList = linkedPlayers.stream()
                .map(OfflinePlayer::getName)
                .collect(Collectors.joining(", "));
        placeholders.put("players", playerList);

        // Send the message
        sender.sendMessage(plugin.getConfigManager().getMessage("info.linked-players", placeholders));

        // Always true, so Bukkit never prints the plugin.yml usage text.
        return true;
    }
}
