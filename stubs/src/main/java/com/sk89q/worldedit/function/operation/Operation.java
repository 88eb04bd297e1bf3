package com.sk89q.worldedit.function.operation;

/**
 * Stand-in for WorldEdit: a piece of work that runs in steps. Each step gives the next, or null
 * when the work is done.
 */
public interface Operation {
    Operation resume();
}
