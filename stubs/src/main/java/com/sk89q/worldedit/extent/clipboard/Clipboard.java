package com.sk89q.worldedit.extent.clipboard;

import java.util.Map;

import org.bukkit.Material;

import com.sk89q.worldedit.math.BlockVector3;

/**
 * Stand-in for WorldEdit: the blocks of a schematic, by their place in it.
 */
public class Clipboard {
    private final Map<BlockVector3, Material> blocks;

    public Clipboard(Map<BlockVector3, Material> blocks) {
        this.blocks = blocks;
    }

    public Map<BlockVector3, Material> getBlocks() {
        return blocks;
    }
}
