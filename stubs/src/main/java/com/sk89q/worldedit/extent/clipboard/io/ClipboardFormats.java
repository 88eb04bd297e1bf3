package com.sk89q.worldedit.extent.clipboard.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for WorldEdit: finds the format of a schematic file. The Sponge schematic is the only
 * format known here, so any other file gives null.
 */
public final class ClipboardFormats {
    private static final ClipboardFormat SPONGE_SCHEMATIC = new ClipboardFormat();

    private ClipboardFormats() {
    }

    public static ClipboardFormat findByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            SPONGE_SCHEMATIC.getReader(in).read();
            return SPONGE_SCHEMATIC;
        } catch (IOException | RuntimeException ex) {
            return null;
        }
    }
}
