package com.sk89q.worldedit.world;

/**
 * Stand-in for WorldEdit: its view of a Bukkit world.
 */
public class World {
    private final org.bukkit.World bukkitWorld;

    public World(org.bukkit.World bukkitWorld) {
        this.bukkitWorld = bukkitWorld;
    }

    public org.bukkit.World getBukkitWorld() {
        return bukkitWorld;
    }
}
