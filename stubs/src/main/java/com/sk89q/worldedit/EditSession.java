package com.sk89q.worldedit;

import org.bukkit.Material;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.world.World;

/**
 * Stand-in for WorldEdit: an edit session that sets each block in the Bukkit world at once, so
 * closing it has nothing left to flush.
 */
public class EditSession implements Extent, AutoCloseable {
    private final World world;

    public EditSession(World world) {
        this.world = world;
    }

    @Override
    public void setBlock(BlockVector3 position, Material block) {
        world.getBukkitWorld().getBlockAt(position.x(), position.y(), position.z()).setType(block, false);
    }

    @Override
    public void close() {
    }
}
