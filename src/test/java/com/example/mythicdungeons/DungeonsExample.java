package com.example.mythicdungeons;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

import com.example.mythicdungeons.dungeon.DungeonRoom;
import com.example.mythicdungeons.dungeon.DungeonTier;
import com.example.mythicdungeons.dungeon.GeneratedDungeon;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

/**
 * Does the host's part on the stand-in server: enables the plug-in on the folder given first and
 * generates one dungeon of the tier given second. --worldedit installs WorldEdit first.
 */
public final class DungeonsExample {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]));
        if (Arrays.asList(args).contains("--worldedit")) {
            server.installPlugin("WorldEdit", new WorldEditPlugin());
        }
        DungeonsPlugin plugin = (DungeonsPlugin) server.loadPlugin();
        World world = server.getWorld("world");
        GeneratedDungeon dungeon = plugin.getDungeonGenerator()
                .generateDungeon(world, DungeonTier.valueOf(args[1].toUpperCase(Locale.ROOT)));
        for (DungeonRoom room : dungeon.getRooms()) {
            Location at = room.getWorldLocation();
            // The room's location stands one block above the centre of its floor.
            System.out.printf("%-8s %-15s cell (%d, %d) at %s floor %s%n", room.getCategory(), room.getTemplateId(),
                    room.getGridX(), room.getGridZ(), format(at),
                    world.getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).getType());
        }
        System.out.println("start spawn " + format(dungeon.getStartSpawn()));
        System.out.println("boss spawn " + format(dungeon.getBossSpawn()));
    }

    private static String format(Location location) {
        return "(" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ")";
    }
}
