/*
 * Handles the main command and its tab completion. With no arguments, it opens the link management
 * GUI for a player holding the "gui" permission. Otherwise the first argument, matched
 * case-insensitively, picks reload, help or info; reload and info each sit behind their own
 * permission check. Replies use ConfigManager message keys, while the help and info screens are
 * built from color-coded literals passed through ConfigManager.color. Tab completion offers only
 * the subcommands the sender may use.
 */
package me.ug88.healthsync.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.ug88.healthsync.HealthSync;
import me.ug88.healthsync.gui.LinkManagementGUI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HealthSyncCommand implements CommandExecutor, TabCompleter {

    private final HealthSync plugin;

    public HealthSyncCommand(HealthSync plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No subcommand: open GUI for managing links
        if (args.length == 0) {
            // Check if sender is a player
            if (!(sender instanceof Player)) {
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.player-only"));
                return true;
            }

            // Check if sender has permission
            if (!sender.hasPermission(plugin.getConfigManager().getPermission("gui"))) {
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
                return true;
            }

            // Open the GUI
            new LinkManagementGUI(plugin).open((Player) sender);
            return true;
        }

        // Handle subcommands
        switch (args[0].toLowerCase()) {
            case "reload":
                // Check if sender has permission
                if (!sender.hasPermission(plugin.getConfigManager().getPermission("reload"))) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
                    return true;
                }

                // Reload the configuration
                plugin.getConfigManager().reload();
                sender.sendMessage(plugin.getConfigManager().getMessage("success.reloaded"));
                break;

            case "help":
                sendHelpMessage(sender);
                break;

            case "info":
                // Check if sender has permission
                if (!sender.hasPermission(plugin.getConfigManager().getPermission("admin"))) {
                    sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
                    return true;
                }

                // Send plugin information
                sendPluginInfo(sender);
                break;

            default:
                // Unknown subcommand
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.unknown-command"));
                break;
        }

        // Always true, including for unknown subcommands, so Bukkit never shows the plugin.yml
        // usage line.
        return true;
    }

    /**
     * Admin-only lines become empty strings when the sender lacks "healthsync.admin". They are
     * filtered out, so no blank lines are sent, and the rest go through color in order.
     */
    private void sendHelpMessage(CommandSender sender) {
        List<String> helpMessages = Arrays.asList(
                "&8&m-----------------------------------------------------",
                "&c&lHealthSync &7Commands:",
                "&8• &c/healthsync &8- &7Open the GUI menu",
                "&8• &c/linkhealth <player> &8- &7Link health with a player",
                "&8• &c/unlinkhealth <player> &8- &7Unlink health with a player",
                "&8• &c/listlinked &8- &7List all linked players",
                sender.hasPermission("healthsync.admin") ? "&8• &c/clearlinks &8- &7Clear all health links" : "",
                sender.hasPermission("healthsync.admin") ? "&8• &c/healthsync reload &8- &7Reload the plugin" : "",
                "&8&m-----------------------------------------------------"
        );

        helpMessages.stream()
                .filter(msg -> !msg.isEmpty())
                .forEach(msg -> sender.sendMessage(plugin.getConfigManager().color(msg)));
    }

    private void sendPluginInfo(CommandSender sender) {
        // Counts come from LinkManager and flags from ConfigManager at call time, so the screen
        // reflects the current state.
        List<String> infoMessages = Arrays.asList(
                "&8&m-----------------------------------------------------",
                "&c&lHealthSync &7Information:",
                "&8• &7Version: &c" + plugin.getDescription().getVersion(),
                "&8• &7Author: &cCorvid7",
                "&8• &7Linked Players: &c" + plugin.getLinkManager().getTotalLinkedPlayers(),
                "&8• &7Active Links: &c" + plugin.getLinkManager().getTotalLinks(),
                "&8• &7Hunger Sync: &c" + (plugin.getConfigManager().isLinkHunger() ? "Enabled" : "Disabled"),
                "&8• &7Persistent Groups: &c" + (plugin.getConfigManager().isPersistentGroups() ? "Enabled" : "Disabled"),
                "&8&m-----------------------------------------------------"
        );

        infoMessages.forEach(msg -> sender.sendMessage(plugin.getConfigManager().color(msg)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returning an empty list rather than null means Bukkit shows no suggestions, including
        // for any argument after the first.
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            List<String> commands = new ArrayList<>();

            // Add subcommands based on permissions
            commands.add("help");

            if (sender.hasPermission(plugin.getConfigManager().getPermission("reload"))) {
                commands.add("reload");
            }

            if (sender.hasPermission(plugin.getConfigManager().getPermission("admin"))) {
                commands.add("info");
            }

            // Filter based on what's already typed
            String input = args[0].toLowerCase();
            completions.addAll(commands.stream()
                    .filter(cmd -> cmd.startsWith(input))
                    .collect(Collectors.toList()));
        }

        return completions;
    }
}
