package com.sk89q.worldedit.function.operation;

/**
 * Stand-in for WorldEdit: runs operations.
 */
public final class Operations {
    private Operations() {
    }

    public static void complete(Operation operation) {
        while (operation != null) {
            operation = operation.resume();
        }
    }
}
