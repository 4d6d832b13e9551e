package me.ug88.healthsync.commands;

import me.ug88.healthsync.HealthSync;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /unlinkhealth &lt;player&gt;. It removes the sending player's link with one online player
 * and needs the "unlink" permission. It always returns true so Bukkit never prints usage.
 */
public class UnlinkHealthCommand implements CommandExecutor {

    private final HealthSync plugin;

    public UnlinkHealthCommand(HealthSync plugin) {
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
        if (!sender.hasPermission(plugin.getConfigManager().getPermission("unlink"))) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.unlink-usage"));
            return true;
        }

        Player player = (Player) sender;
        // Only online players are found.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.player-not-found", "player", args[0]));
            return true;
        }

        if (!plugin.getLinkManager().areLinked(player, target)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.not-linked", "player", target.getName()));
            return true;
        }

        plugin.getLinkManager().unlinkPlayers(player, target);
        sender.sendMessage(plugin.getConfigManager().getMessage("success.unlinked", "player", target.getName()));

        return true;
    }
}
