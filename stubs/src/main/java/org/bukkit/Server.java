package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a server that runs in the caller's process on a folder of
 * its own. It loads the plug-in whose plugin.yml is on its class path, as a real server loads one
 * from a jar in its plugins folder, and makes each world the first time it is asked for.
 */
public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();

    public Server(File folder) {
        this.folder = folder;
    }

    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml on the class path");
            }
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getConstructor().newInstance();
        installPlugin((String) description.get("name"), plugin);
        return plugin;
    }

    /**
     * Registers the plug-in under its name and enables it with the data folder plugins/name.
     */
    public void installPlugin(String name, JavaPlugin plugin) {
        pluginManager.register(name, plugin);
        plugin.enable(this, name, new File(folder, "plugins" + File.separator + name));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, key -> new World());
    }
}
