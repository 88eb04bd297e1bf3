package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for WorldEdit: the plug-in itself, which the stand-in server installs under the name
 * WorldEdit. Its work is done by the static entry points, so enabling it does nothing more.
 */
public class WorldEditPlugin extends JavaPlugin {
}
