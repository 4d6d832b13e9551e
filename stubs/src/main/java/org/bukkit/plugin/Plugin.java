package org.bukkit.plugin;

/** Stand-in for the server's API: a plug-in, as the server enables and disables it. */
public interface Plugin {
    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
