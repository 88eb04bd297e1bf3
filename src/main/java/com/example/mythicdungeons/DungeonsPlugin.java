package com.example.mythicdungeons;

import org.bukkit.plugin.java.JavaPlugin;

import com.example.mythicdungeons.dungeon.DungeonGenerator;

public class DungeonsPlugin extends JavaPlugin {

    private DungeonGenerator dungeonGenerator;

    /**
     * config.yml is saved first, so the generator reads roomsFolder from it.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        dungeonGenerator = new DungeonGenerator(this);
    }

    public DungeonGenerator getDungeonGenerator() {
        return dungeonGenerator;
    }
}
