package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit server API: a plug-in as other plug-ins see it.
 */
public interface Plugin {
    boolean isEnabled();
}
