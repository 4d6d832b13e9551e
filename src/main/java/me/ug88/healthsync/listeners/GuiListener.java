package me.ug88.healthsync.listeners;

import me.ug88.healthsync.HealthSync;
import me.ug88.healthsync.gui.LinkManagementGUI;
import me.ug88.healthsync.utils.SkullUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class GuiListener implements Listener {
    private final HealthSync plugin;
    
    public GuiListener(HealthSync plugin) {
        this.plugin = plugin;
    }
    
    /**
     * The GUI is known by its title. Every click in it is cancelled, so nothing can be taken out,
     * and a click on a linked player's head unlinks that player and reopens the GUI without it.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        String title = plugin.getConfigManager().getConfig().getString("gui.title", "&8Health Sync Management");
        if (!event.getView().getTitle().equals(plugin.getConfigManager().color(title))) return;
        
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        if (!SkullUtils.isPlayerHead(item)) return;
        
        Player player = (Player) event.getWhoClicked();
        // Null when the head's owner is no longer online.
        Player linked = SkullUtils.getSkullOwner((SkullMeta) item.getItemMeta());
        if (linked == null) return;
        
        plugin.getLinkManager().unlinkPlayers(player, linked);
        player.sendMessage(plugin.getConfigManager().getMessage("success.unlinked", "player", linked.getName()));
        new LinkManagementGUI(plugin).open(player);
    }
}
