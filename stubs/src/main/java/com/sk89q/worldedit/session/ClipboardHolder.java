package com.sk89q.worldedit.session;

import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.clipboard.Clipboard;

/**
 * Stand-in for WorldEdit: holds a clipboard for pasting.
 */
public class ClipboardHolder {
    private final Clipboard clipboard;

    public ClipboardHolder(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    /**
     * Unlike WorldEdit's holder, this stub keeps no transform to paste with.
     */
    public PasteBuilder createPaste(Extent extent) {
        return new PasteBuilder(clipboard, extent);
    }
}
