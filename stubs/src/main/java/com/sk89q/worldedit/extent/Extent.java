package com.sk89q.worldedit.extent;

import org.bukkit.Material;

import com.sk89q.worldedit.math.BlockVector3;

/**
 * Stand-in for WorldEdit: something that blocks can be set in.
 */
public interface Extent {
    void setBlock(BlockVector3 position, Material block);
}
