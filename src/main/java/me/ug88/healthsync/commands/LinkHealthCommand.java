package me.ug88.healthsync.commands;

import me.ug88.healthsync.HealthSync;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /linkhealth &lt;player&gt;. It links the sending player with one online player and needs
 * the "link" permission. It always returns true so Bukkit never prints usage.
 */
public class LinkHealthCommand implements CommandExecutor {

    private final HealthSync plugin;

    public LinkHealthCommand(HealthSync plugin) {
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
        if (!sender.hasPermission(plugin.getConfigManager().getPermission("link"))) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.no-permission"));
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.link-usage"));
            return true;
        }

        Player player = (Player) sender;
        // Only online players are found.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.player-not-found", "player", args[0]));
            return true;
        }

        if (target.equals(player)) {
            sender.sendMessage(plugin.getConfigManager().getMessage("errors.cannot-link-self"));
            return true;
        }

        // GROUP_FULL also covers a player with the bypass permission.
        switch (plugin.getLinkManager().linkPlayers(player, target)) {
            case SUCCESS:
                sender.sendMessage(plugin.getConfigManager().getMessage("success.linked", "player", target.getName()));
                break;
            case ALREADY_LINKED:
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.already-linked", "player", target.getName()));
                break;
            case GROUP_FULL:
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.group-full", "player", target.getName()));
                break;
            default:
                sender.sendMessage(plugin.getConfigManager().getMessage("errors.link-failed", "player", target.getName()));
                break;
        }

        return true;
    }
}
