/*
 * Bundles the result of one generation: the room list, stored by reference as given, plus the
 * start and boss spawn points.
 */
package com.example.mythicdungeons.dungeon;

import java.util.List;

import org.bukkit.Location;

public class GeneratedDungeon {
    private final List<DungeonRoom> rooms;
    private final Location startSpawn;
    private final Location bossSpawn;

    public GeneratedDungeon(List<DungeonRoom> rooms, Location startSpawn, Location bossSpawn) {
        this.rooms = rooms;
        this.startSpawn = startSpawn;
        this.bossSpawn = bossSpawn;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up here.
     */
    public List<DungeonRoom> getRooms() {
        return rooms;
    }

    public Location getStartSpawn() {
        return startSpawn;
    }

    public Location getBossSpawn() {
        return bossSpawn;
    }
}
