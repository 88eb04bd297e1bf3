package com.sk89q.worldedit.extent.clipboard.io;

import java.io.InputStream;

/**
 * Stand-in for WorldEdit: the Sponge schematic format.
 */
public class ClipboardFormat {
    public ClipboardReader getReader(InputStream inputStream) {
        return new ClipboardReader(inputStream);
    }
}
