package com.example.mythicdungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.mythicdungeons.dungeon.DungeonGenerator;
import com.example.mythicdungeons.dungeon.DungeonGenerator.TierDefinition;
import com.example.mythicdungeons.dungeon.DungeonRoom;
import com.example.mythicdungeons.dungeon.DungeonTier;
import com.example.mythicdungeons.dungeon.GeneratedDungeon;
import com.example.mythicdungeons.dungeon.RoomCategory;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

class DungeonsPluginTest {

    /**
     * The floor block that each category's room gets when it is built without a schematic. The
     * generator tests expect this material under every room that was not pasted.
     */
    private static final Map<RoomCategory, Material> FALLBACK_FLOORS = Map.of(
            RoomCategory.START, Material.SMOOTH_STONE,
            RoomCategory.CORRIDOR, Material.DEEPSLATE_BRICKS,
            RoomCategory.NORMAL, Material.STONE_BRICKS,
            RoomCategory.TREASURE, Material.GILDED_BLACKSTONE,
            RoomCategory.TRAP, Material.POLISHED_BLACKSTONE_BRICKS,
            RoomCategory.BOSS, Material.CRYING_OBSIDIAN);

    @TempDir
    File serverFolder;

    /**
     * Set by start. Tests take worlds from it only after start has run.
     */
    private Server server;

    /**
     * WorldEdit is installed ahead of this plug-in, so it is already registered with the plugin
     * manager when the plug-in enables and builds its generator.
     */
    private DungeonGenerator start(boolean withWorldEdit) throws Exception {
        server = new Server(serverFolder);
        if (withWorldEdit) {
            server.installPlugin("WorldEdit", new WorldEditPlugin());
        }
        DungeonsPlugin plugin = (DungeonsPlugin) server.loadPlugin();
        assertTrue(plugin.isEnabled());
        return plugin.getDungeonGenerator();
    }

    /**
     * Resolves a path inside plugins/Dungeons, the data folder the plug-in gets when its name is
     * Dungeons. An empty name gives the folder itself.
     */
    private File dataFile(String name) {
        return new File(serverFolder, "plugins/Dungeons/" + name);
    }

    /**
     * Creates the data folder first, so the file can be written before the plug-in has ever
     * started.
     */
    private void writeDungeonsYml(String text) throws IOException {
        dataFile("").mkdirs();
        Files.writeString(dataFile("dungeons.yml").toPath(), text);
    }

    /**
     * A room's location is one block above its floor, so the block one lower is the floor. The
     * stub world gives AIR for any block never set.
     */
    private static Material floorAt(World world, DungeonRoom room) {
        Location at = room.getWorldLocation();
        return world.getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).getType();
    }

    /**
     * The copied dungeons.yml must match the bundled resource exactly. Each enum constant must
     * have a tier whose name matches it ignoring case; for example, Easy upper-cases to EASY.
     */
    @Test
    void startCreatesFoldersCopiesDungeonsYmlAndLoadsEveryTier() throws Exception {
        DungeonGenerator generator = start(false);
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("rooms").isDirectory());
        assertEquals(new String(getClass().getResourceAsStream("/dungeons.yml").readAllBytes()),
                Files.readString(dataFile("dungeons.yml").toPath()));
        for (DungeonTier tier : DungeonTier.values()) {
            assertEquals(tier.name(), generator.getTierDefinition(tier).getName().toUpperCase());
        }
    }

    /**
     * These numbers come from the bundled dungeons.yml, so editing that resource means editing
     * this test.
     */
    @Test
    void tierDefinitionGivesWhatDungeonsYmlSets() throws Exception {
        TierDefinition easy = start(false).getTierDefinition(DungeonTier.EASY);
        assertEquals("Easy", easy.getName());
        assertEquals(5, easy.getMinRooms());
        assertEquals(7, easy.getMaxRooms());
        assertEquals(List.of("starter_hall", "corridor_plain", "treasure_room", "trap_room", "boss_arena", "crypt"),
                easy.getRoomPool());
        assertEquals(5, easy.getRecommendedLevel());
        assertEquals(900, easy.getTimeLimitSeconds());
    }

    @Test
    void existingDungeonsYmlIsKeptAndItsValuesClampedOrDefaulted() throws Exception {
        String text = "tiers:\n"
                + "  EASY: {minRooms: 2, maxRooms: 3, roomPool: [], recommendedLevel: 0, timeLimitSeconds: 10}\n"
                + "  MEDIUM: {minRooms: 9}\n";
        writeDungeonsYml(text);
        DungeonGenerator generator = start(false);
        // A dungeons.yml that is already there is left as it was, not replaced by the bundled
        // copy.
        assertEquals(text, Files.readString(dataFile("dungeons.yml").toPath()));

        TierDefinition easy = generator.getTierDefinition(DungeonTier.EASY);
        assertEquals("EASY", easy.getName());
        assertEquals(5, easy.getMinRooms());
        assertEquals(5, easy.getMaxRooms());
        assertEquals(List.of("starter_default", "corridor_default", "treasure_default", "trap_default", "boss_default"),
                easy.getRoomPool());
        assertEquals(1, easy.getRecommendedLevel());
        assertEquals(300, easy.getTimeLimitSeconds());

        TierDefinition medium = generator.getTierDefinition(DungeonTier.MEDIUM);
        assertEquals(11, medium.getMaxRooms());
        assertEquals(900, medium.getTimeLimitSeconds());
        assertNull(generator.getTierDefinition(DungeonTier.HARD));
    }

    @Test
    void reloadReadsTheEditedFileAndAnUnreadableOneLeavesNoTiers() throws Exception {
        DungeonGenerator generator = start(false);
        // Reload replaces the tiers wholesale. A file holding only HARD leaves EASY undefined, and
        // HARD takes the file's name and minRooms.
        writeDungeonsYml("tiers:\n  HARD: {name: Nightmare, minRooms: 20, maxRooms: 24}\n");
        generator.reload();
        assertEquals("Nightmare", generator.getTierDefinition(DungeonTier.HARD).getName());
        assertEquals(20, generator.getTierDefinition(DungeonTier.HARD).getMinRooms());
        assertNull(generator.getTierDefinition(DungeonTier.EASY));

        // An unclosed flow sequence fails to parse, which leaves no tiers at all. Generating for a
        // tier with no definition then throws IllegalStateException.
        writeDungeonsYml("tiers: [unclosed\n");
        generator.reload();
        assertNull(generator.getTierDefinition(DungeonTier.HARD));
        World world = server.getWorld("world");
        assertThrows(IllegalStateException.class, () -> generator.generateDungeon(world, DungeonTier.HARD));
    }

    /**
     * Without WorldEdit every room is built from blocks, so each floor must be its category's
     * fallback material.
     */
    @Test
    void generateBuildsEveryRoomAsAFallbackRoomInTheWorld() throws Exception {
        DungeonGenerator generator = start(false);
        World world = server.getWorld("world");
        GeneratedDungeon dungeon = generator.generateDungeon(world, DungeonTier.MEDIUM);
        for (DungeonRoom room : dungeon.getRooms()) {
            assertEquals(FALLBACK_FLOORS.get(room.getCategory()), floorAt(world, room));
        }
        Location startSpawn = dungeon.getStartSpawn();
        // The start room sits in cell (0, 0), and the boss spawn lies at its cell times 34 on x
        // and z. For example, a boss in cell (2, -1) spawns at x 68, z -34.
        assertEquals(List.of(0, 82, 0), List.of(startSpawn.getBlockX(), startSpawn.getBlockY(), startSpawn.getBlockZ()));
        DungeonRoom boss = dungeon.getRooms().stream().filter(r -> r.getCategory() == RoomCategory.BOSS).findFirst().get();
        assertEquals(boss.getGridX() * 34, dungeon.getBossSpawn().getBlockX());
        assertEquals(boss.getGridZ() * 34, dungeon.getBossSpawn().getBlockZ());
    }

    @Test
    void everyLayoutStartsAtTheOriginWithOneBossAndNoMoreRoomsThanTheMaximum() throws Exception {
        DungeonGenerator generator = start(false);
        World world = server.getWorld("world");
        int maxRooms = generator.getTierDefinition(DungeonTier.HARD).getMaxRooms();
        // Layouts vary from run to run, so 40 are sampled. Each run must have exactly one START
        // room, at cell (0, 0), and exactly one BOSS room. Corridors are left out when the rooms
        // are counted against maxRooms.
        for (int i = 0; i < 40; i++) {
            List<DungeonRoom> rooms = generator.generateDungeon(world, DungeonTier.HARD).getRooms();
            List<DungeonRoom> starts = rooms.stream().filter(r -> r.getCategory() == RoomCategory.START).toList();
            assertEquals(1, starts.size());
            assertEquals(List.of(0, 0), List.of(starts.get(0).getGridX(), starts.get(0).getGridZ()));
            assertEquals(1, rooms.stream().filter(r -> r.getCategory() == RoomCategory.BOSS).count());
            assertTrue(rooms.stream().filter(r -> r.getCategory() != RoomCategory.CORRIDOR).count() <= maxRooms);
        }
    }

    /**
     * A 9 x 1 x 9 Sponge schematic of air with a lodestone at its far corner, which the paste point,
     * 8 blocks back on x and z, puts at the centre of the room's floor.
     */
    private void writeStarterSchematic() throws IOException {
        // BlockData holds one palette index per block. With only indices 0 and 1, each index fits
        // in a single varint byte, so 81 bytes cover the 9 x 9 blocks.
        byte[] data = new byte[81];
        // Since x runs fastest, 8 + 8 * 9 = 80 is the block at x 8, z 8. The value 1 is lodestone
        // in the palette below, and every other byte, 0, is air.
        data[8 + 8 * 9] = 1;
        CompoundBinaryTag schematic = CompoundBinaryTag.builder()
                .putShort("Width", (short) 9).putShort("Height", (short) 1).putShort("Length", (short) 9)
                .put("Palette", CompoundBinaryTag.builder().putInt("minecraft:air", 0).putInt("minecraft:lodestone", 1).build())
                .putByteArray("BlockData", data)
                .build();
        // Written gzip-compressed into the rooms folder under the starter_hall template name,
        // which the EASY tier uses for its start room.
        BinaryTagIO.writer().write(schematic, dataFile("rooms/starter_hall.schem").toPath(), BinaryTagIO.Compression.GZIP);
    }

    @Test
    void roomsWithASchematicArePastedThroughWorldEdit() throws Exception {
        DungeonGenerator generator = start(true);
        // The schematic is written only after start, so the generator must find it at generation
        // time, not when it is built.
        writeStarterSchematic();
        World world = server.getWorld("world");
        for (DungeonRoom room : generator.generateDungeon(world, DungeonTier.EASY).getRooms()) {
            // Only the starter_hall room has a schematic, so only it should have the pasted
            // lodestone under it. Every other room keeps its category's fallback floor.
            Material expected = room.getTemplateId().equals("starter_hall")
                    ? Material.LODESTONE : FALLBACK_FLOORS.get(room.getCategory());
            assertEquals(expected, floorAt(world, room));
        }
    }

    @Test
    void withoutWorldEditTheFallbackRoomIsBuilt() throws Exception {
        DungeonGenerator generator = start(false);
        // The same schematic is present, but with WorldEdit absent the start room still gets the
        // fallback SMOOTH_STONE floor, not the lodestone.
        writeStarterSchematic();
        World world = server.getWorld("world");
        GeneratedDungeon dungeon = generator.generateDungeon(world, DungeonTier.EASY);
        DungeonRoom startRoom = dungeon.getRooms().stream().filter(r -> r.getCategory() == RoomCategory.START).findFirst().get();
        assertEquals("starter_hall", startRoom.getTemplateId());
        assertEquals(Material.SMOOTH_STONE, floorAt(world, startRoom));
    }
}
