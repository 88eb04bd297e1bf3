package com.example.mythicdungeons.dungeon;

/**
 * Each name is the key of its tier under tiers: in dungeons.yml.
 */
public enum DungeonTier {
    EASY,
    MEDIUM,
    HARD
}
