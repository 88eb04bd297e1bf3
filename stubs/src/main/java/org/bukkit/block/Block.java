package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit server API: one block of a world, read and written in the world's own
 * block map.
 */
public class Block {
    private final Map<List<Integer>, Material> blocks;
    private final List<Integer> position;

    public Block(Map<List<Integer>, Material> blocks, List<Integer> position) {
        this.blocks = blocks;
        this.position = position;
    }

    // There is no physics here, so applyPhysics changes nothing.
    public void setType(Material type, boolean applyPhysics) {
        blocks.put(position, type);
    }

    public Material getType() {
        return blocks.getOrDefault(position, Material.AIR);
    }
}
