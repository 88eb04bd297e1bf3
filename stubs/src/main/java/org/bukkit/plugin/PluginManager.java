package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Bukkit server API: the server's plug-ins by name. A plug-in that is not
 * installed is null, as on a real server.
 */
public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void register(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }
}
