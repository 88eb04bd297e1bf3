package com.sk89q.worldedit;

import com.sk89q.worldedit.world.World;

/**
 * Stand-in for WorldEdit: the entry point that opens edit sessions on a world.
 */
public final class WorldEdit {
    private static final WorldEdit INSTANCE = new WorldEdit();

    public static WorldEdit getInstance() {
        return INSTANCE;
    }

    public EditSession newEditSession(World world) {
        return new EditSession(world);
    }
}
