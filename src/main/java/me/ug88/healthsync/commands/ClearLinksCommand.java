/*
 * Handles a command that removes every link through the link manager and reports success, for any
 * sender holding the configured "clear" permission. This includes the console.
 */
package me.ug88.healthsync.commands;

import me.ug88.healthsync.HealthSync;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ClearLinksCommand implements CommandExecutor {

    private final HealthSync plugin;

    public ClearLinksCommand(HealthSync plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender has permission
        if (!sender.hasPermission(plugin.getConfigManager().getPermission("clear"))) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
            return true;
        }

        // Clear all links
        plugin.getLinkManager().clearAllLinks();
        sender.sendMessage(plugin.getConfigManager().getMessage("success.all-cleared"));

        // Always true, so Bukkit never prints the plugin.yml usage text.
        return true;
    }
}
