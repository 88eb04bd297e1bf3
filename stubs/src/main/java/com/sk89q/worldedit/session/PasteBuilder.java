package com.sk89q.worldedit.session;

import org.bukkit.Material;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.function.operation.Operation;
import com.sk89q.worldedit.math.BlockVector3;

/**
 * Stand-in for WorldEdit: builds the operation that pastes a clipboard. Each block lands at the
 * paste point plus its place in the clipboard.
 */
public class PasteBuilder {
    private final Clipboard clipboard;
    private final Extent extent;
    private BlockVector3 to = BlockVector3.at(0, 0, 0);
    private boolean ignoreAirBlocks;

    PasteBuilder(Clipboard clipboard, Extent extent) {
        this.clipboard = clipboard;
        this.extent = extent;
    }

    public PasteBuilder to(BlockVector3 to) {
        this.to = to;
        return this;
    }

    public PasteBuilder ignoreAirBlocks(boolean ignoreAirBlocks) {
        this.ignoreAirBlocks = ignoreAirBlocks;
        return this;
    }

    public Operation build() {
        return () -> {
            clipboard.getBlocks().forEach((place, block) -> {
                if (!ignoreAirBlocks || block != Material.AIR) {
                    // Adds the clipboard place as it is, unlike WorldEdit, which subtracts the
                    // clipboard's origin first.
                    extent.setBlock(BlockVector3.at(to.x() + place.x(), to.y() + place.y(), to.z() + place.z()), block);
                }
            });
            return null;
        };
    }
}
