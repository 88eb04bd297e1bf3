package com.sk89q.worldedit.extent.clipboard.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Material;

import com.sk89q.worldedit.extent.clipboard.Clipboard;
import com.sk89q.worldedit.math.BlockVector3;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

/**
 * Stand-in for WorldEdit: reads a Sponge schematic, gzip-compressed NBT whose Palette names each
 * block state by index and whose BlockData lists the index of every block.
 */
public class ClipboardReader implements AutoCloseable {
    private final InputStream inputStream;

    public ClipboardReader(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * A block state that names no Material throws, so such a schematic is not pasted at all.
     */
    public Clipboard read() throws IOException {
        CompoundBinaryTag schematic = BinaryTagIO.unlimitedReader().read(inputStream, BinaryTagIO.Compression.GZIP);
        if (!schematic.keySet().containsAll(List.of("Width", "Height", "Length", "Palette", "BlockData"))) {
            throw new IOException("Not a Sponge schematic");
        }
        // The sizes are unsigned shorts.
        int width = schematic.getShort("Width") & 0xFFFF;
        int length = schematic.getShort("Length") & 0xFFFF;
        CompoundBinaryTag palette = schematic.getCompound("Palette");
        Map<Integer, Material> states = new HashMap<>();
        for (String state : palette.keySet()) {
            // "minecraft:oak_stairs[facing=north]" is the Material OAK_STAIRS.
            String name = state.replaceFirst("\\[.*", "").replaceFirst(".*:", "");
            states.put(palette.getInt(state), Material.valueOf(name.toUpperCase(Locale.ROOT)));
        }

        byte[] data = schematic.getByteArray("BlockData");
        Map<BlockVector3, Material> blocks = new HashMap<>();
        int index = 0;
        for (int i = 0; i < data.length; index++) {
            // Each palette index is a varint: seven bits a byte, lowest first, and the high bit set
            // on every byte but the last.
            int value = 0;
            for (int shift = 0; ; shift += 7) {
                byte next = data[i++];
                value |= (next & 0x7F) << shift;
                if (next >= 0) {
                    break;
                }
            }
            // Blocks run along x first, then z, then y.
            blocks.put(BlockVector3.at(index % width, index / (width * length), index / width % length), states.get(value));
        }
        return new Clipboard(blocks);
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
