package org.bukkit;

/**
 * Stand-in for the Bukkit server API: the block types that the plug-in builds with.
 */
public enum Material {
    AIR,
    CHEST,
    COBBLESTONE,
    CRYING_OBSIDIAN,
    DEEPSLATE,
    DEEPSLATE_BRICKS,
    DEEPSLATE_TILES,
    GILDED_BLACKSTONE,
    LODESTONE,
    MAGMA_BLOCK,
    MOSSY_STONE_BRICKS,
    POLISHED_BLACKSTONE,
    POLISHED_BLACKSTONE_BRICKS,
    SMOOTH_STONE,
    STONE_BRICKS
}
