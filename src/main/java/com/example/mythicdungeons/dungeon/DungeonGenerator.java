/*
 * Builds dungeons into a Bukkit world from per-tier settings in dungeons.yml. The constructor
 * calls reload, which prepares the data folders, copies the bundled dungeons.yml if it is absent,
 * and fills the tier map that generateDungeon later reads. generateDungeon grows a grid of rooms
 * outward from the origin, joining each new room to an existing one along an A* path whose inner
 * cells become corridors. It then picks a boss room, tries to add missing treasure and trap rooms,
 * and places every room, either by pasting a schematic through WorldEdit via reflection or by
 * building a block box. The Random and the tier map are shared by all calls.
 */
package com.example.mythicdungeons.dungeon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class DungeonGenerator {

    /**
     * Holds one tier's settings after loadTiers has clamped them; generateDungeon reads the fields
     * directly, while outside callers get the room pool only as an unmodifiable view.
     */
    public static class TierDefinition {
        private final String name;
        private final int minRooms;
        private final int maxRooms;
        private final List<String> roomPool;
        private final int recommendedLevel;
        private final long timeLimitSeconds;

        public TierDefinition(String name, int minRooms, int maxRooms, List<String> roomPool,
                              int recommendedLevel, long timeLimitSeconds) {
            this.name = name;
            this.minRooms = minRooms;
            this.maxRooms = maxRooms;
            this.roomPool = roomPool;
            this.recommendedLevel = recommendedLevel;
            this.timeLimitSeconds = timeLimitSeconds;
        }

        public String getName() {
            return name;
        }

        public int getMinRooms() {
            return minRooms;
        }

        public int getMaxRooms() {
            return maxRooms;
        }

        public List<String> getRoomPool() {
            return Collections.unmodifiableList(roomPool);
        }

        public int getRecommendedLevel() {
            return recommendedLevel;
        }

        public long getTimeLimitSeconds() {
            return timeLimitSeconds;
        }
    }

    private final JavaPlugin plugin;
    private final Random random;
    /**
     * Cleared and refilled by loadTiers on each reload; a tier without a YAML section has no
     * entry, so getTierDefinition returns null for it and generateDungeon throws.
     */
    private final Map<DungeonTier, TierDefinition> tierDefinitions;
    private FileConfiguration dungeonsConfig;
    /**
     * Resolved once in the constructor from the roomsFolder config key, default "rooms"; reload
     * reuses it and does not read that key again.
     */
    private final File roomsDirectory;

    public DungeonGenerator(JavaPlugin plugin) {
        this.plugin = plugin;
        this.random = new Random();
        this.tierDefinitions = new HashMap<>();
        // Must be assigned before reload runs, because reload creates this folder.
        this.roomsDirectory = new File(plugin.getDataFolder(), plugin.getConfig().getString("roomsFolder", "rooms"));
        reload();
    }

    /**
     * Any exception is logged, not rethrown; if it occurs before loadTiers, the previous config
     * and tier map stay as they were.
     */
    public void reload() {
        try {
            if (!plugin.getDataFolder().exists()) {
                if (!plugin.getDataFolder().mkdirs()) {
                    plugin.getLogger().warning("Failed to create plugin data folder for dungeon data.");
                }
            }
            if (!roomsDirectory.exists() && !roomsDirectory.mkdirs()) {
                plugin.getLogger().warning("Failed to create rooms directory: " + roomsDirectory.getAbsolutePath());
            }
            File configFile = new File(plugin.getDataFolder(), "dungeons.yml");
            // With replace set to false, the bundled default is copied only when no file exists,
            // so an edited dungeons.yml survives reloads.
            if (!configFile.exists()) {
                plugin.saveResource("dungeons.yml", false);
            }
            this.dungeonsConfig = YamlConfiguration.loadConfiguration(configFile);
            loadTiers();
        } catch (Exception ex) {
            plugin.getLogger().log(Level.SEVERE, "Failed to reload dungeon configuration.", ex);
        }
    }

    /**
     * Reads one section per DungeonTier constant, keyed by the constant's name, and ignores any
     * other keys under tiers.
     */
    private void loadTiers() {
        tierDefinitions.clear();
        ConfigurationSection tiers = dungeonsConfig.getConfigurationSection("tiers");
        if (tiers == null) {
            plugin.getLogger().warning("No dungeon tiers found in dungeons.yml");
            return;
        }
        for (DungeonTier tier : DungeonTier.values()) {
            ConfigurationSection section = tiers.getConfigurationSection(tier.name());
            if (section == null) {
                continue;
            }
            String name = section.getString("name", tier.name());
            // minRooms is at least 5 and maxRooms never drops below it; for example minRooms 3 and
            // maxRooms 4 in the file become 5 and 5, while an absent maxRooms becomes minRooms +
            // 2.
            int minRooms = Math.max(5, section.getInt("minRooms", 5));
            int maxRooms = Math.max(minRooms, section.getInt("maxRooms", minRooms + 2));
            List<String> roomPool = section.getStringList("roomPool");
            // An empty or absent pool falls back to five ids, one per keyword that pickTemplate
            // searches for, so the pool is never empty and random.nextInt(pool.size()) never
            // receives zero.
            if (roomPool.isEmpty()) {
                roomPool = List.of("starter_default", "corridor_default", "treasure_default", "trap_default", "boss_default");
            }
            int recommendedLevel = Math.max(1, section.getInt("recommendedLevel", 1));
            // Time limits below 300 seconds are raised to 300; the default is 900.
            long timeLimitSeconds = Math.max(300L, section.getLong("timeLimitSeconds", 900L));
            tierDefinitions.put(tier, new TierDefinition(name, minRooms, maxRooms, new ArrayList<>(roomPool),
                    recommendedLevel, timeLimitSeconds));
        }
    }

    public TierDefinition getTierDefinition(DungeonTier tier) {
        return tierDefinitions.get(tier);
    }

    /**
     * Builds the layout, places every room's blocks in the world during this call, and returns the
     * rooms with a spawn point and a boss point each one block above that room's stored world
     * location.
     */
    public GeneratedDungeon generateDungeon(World world, DungeonTier tier) {
        TierDefinition definition = tierDefinitions.get(tier);
        if (definition == null) {
            throw new IllegalStateException("Tier definition missing for " + tier.name());
        }

        // Picks a count in the inclusive range minRooms to maxRooms; with 5 and 7 this is 5 +
        // nextInt(3), so 5, 6 or 7. The Math.max keeps the nextInt bound positive.
        int roomCount = definition.minRooms + random.nextInt(Math.max(1, definition.maxRooms - definition.minRooms + 1));
        // One grid cell spans 34 blocks, wider than the largest fallback room of 21, so
        // neighbouring fallback rooms do not overlap; every room sits at height 80.
        int spacing = 34;
        int baseY = 80;

        Map<GridPoint, DungeonRoom> rooms = new HashMap<>();
        GridPoint start = new GridPoint(0, 0);
        String startTemplate = pickTemplate(definition.roomPool, "starter");
        DungeonRoom startRoom = new DungeonRoom(startTemplate, RoomCategory.START, start.x, start.z);
        rooms.put(start, startRoom);

        int attempts = 0;
        // The target counts every non-corridor room, the start room included, and the loop stops
        // after roomCount * 30 attempts, for example 180 for 6 rooms, leaving fewer rooms if
        // placement keeps failing.
        while (countNonCorridorRooms(rooms) < roomCount && attempts < roomCount * 30) {
            attempts++;
            List<GridPoint> anchors = new ArrayList<>(rooms.keySet());
            GridPoint anchor = anchors.get(random.nextInt(anchors.size()));
            // Targets are drawn from a square centred on the origin, not on the anchor, with a
            // half-width of at least 4; roomCount 12 gives range 6, so each coordinate runs from
            // -6 to 6.
            int range = Math.max(4, roomCount / 2);
            GridPoint target = new GridPoint(
                    random.nextInt(range * 2 + 1) - range,
                    random.nextInt(range * 2 + 1) - range
            );
            if (rooms.containsKey(target)) {
                continue;
            }
            // The path may not cross existing rooms except at its goal, and the search gives up
            // after 220 expanded nodes; a null result skips this attempt, which still counts
            // toward the cap.
            List<GridPoint> path = findPathAStar(anchor, target, rooms.keySet(), 220);
            if (path == null || path.size() < 2) {
                continue;
            }

            // Skips the first point, which is the anchor room, and the last, which is the target
            // room set below.
            for (int i = 1; i < path.size() - 1; i++) {
                GridPoint corridorPoint = path.get(i);
                if (!rooms.containsKey(corridorPoint)) {
                    String corridorTemplate = pickTemplate(definition.roomPool, "corridor");
                    rooms.put(corridorPoint, new DungeonRoom(corridorTemplate, RoomCategory.CORRIDOR,
                            corridorPoint.x, corridorPoint.z));
                }
            }

            // pickRoomCategory never returns BOSS, so the boss is chosen only afterwards by
            // assignBossRoom.
            RoomCategory category = pickRoomCategory();
            String template = pickTemplateForCategory(definition.roomPool, category);
            rooms.put(target, new DungeonRoom(template, category, target.x, target.z));
        }

        // Runs before ensureSpecialRooms, so the boss can't take the treasure or trap room that
        // ensureSpecialRooms guarantees.
        assignBossRoom(rooms, start, pickTemplateForCategory(definition.roomPool, RoomCategory.BOSS));
        ensureSpecialRooms(rooms, definition.roomPool);

        // Each room's stored location is the centre of the block above its floor; the returned
        // spawn and boss points are one block higher still.
        List<DungeonRoom> roomList = new ArrayList<>(rooms.values());
        for (DungeonRoom room : roomList) {
            Location center = new Location(world, room.getGridX() * spacing, baseY, room.getGridZ() * spacing);
            room.setWorldLocation(center.clone().add(0.5, 1.0, 0.5));
            placeRoom(world, room, center);
        }

        // Falls back to the start room when assignBossRoom found no room other than the start room
        // and corridors.
        DungeonRoom bossRoom = roomList.stream().filter(r -> r.getCategory() == RoomCategory.BOSS).findFirst().orElse(startRoom);
        return new GeneratedDungeon(roomList, startRoom.getWorldLocation().clone().add(0, 1, 0),
                bossRoom.getWorldLocation().clone().add(0, 1, 0));
    }

    /**
     * Only NORMAL rooms are converted, so a missing treasure or trap room stays missing when no
     * NORMAL room is left.
     */
    private void ensureSpecialRooms(Map<GridPoint, DungeonRoom> rooms, List<String> roomPool) {
        boolean hasTreasure = rooms.values().stream().anyMatch(r -> r.getCategory() == RoomCategory.TREASURE);
        boolean hasTrap = rooms.values().stream().anyMatch(r -> r.getCategory() == RoomCategory.TRAP);

        if (!hasTreasure) {
            convertRandomNormalRoom(rooms, RoomCategory.TREASURE, pickTemplateForCategory(roomPool, RoomCategory.TREASURE));
        }
        if (!hasTrap) {
            convertRandomNormalRoom(rooms, RoomCategory.TRAP, pickTemplateForCategory(roomPool, RoomCategory.TRAP));
        }
    }

    /**
     * Picks one NORMAL room uniformly and changes it in place; its grid key and position stay the
     * same.
     */
    private void convertRandomNormalRoom(Map<GridPoint, DungeonRoom> rooms, RoomCategory newCategory, String newTemplate) {
        List<Map.Entry<GridPoint, DungeonRoom>> candidates = new ArrayList<>();
        for (Map.Entry<GridPoint, DungeonRoom> entry : rooms.entrySet()) {
            if (entry.getValue().getCategory() == RoomCategory.NORMAL) {
                candidates.add(entry);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        DungeonRoom room = candidates.get(random.nextInt(candidates.size())).getValue();
        room.setCategory(newCategory);
        room.setTemplateId(newTemplate);
    }

    /**
     * Chooses the non-start, non-corridor room farthest from the start by Manhattan distance; for
     * rooms at (3,1) and (-5,0) the distances are 4 and 5, so (-5,0) wins. Because the comparison
     * is strict, a tie goes to whichever entry the map iterates first.
     */
    private void assignBossRoom(Map<GridPoint, DungeonRoom> rooms, GridPoint start, String bossTemplate) {
        GridPoint farthest = null;
        int farthestDistance = Integer.MIN_VALUE;

        for (Map.Entry<GridPoint, DungeonRoom> entry : rooms.entrySet()) {
            RoomCategory category = entry.getValue().getCategory();
            if (category == RoomCategory.CORRIDOR || category == RoomCategory.START) {
                continue;
            }
            int distance = Math.abs(entry.getKey().x - start.x) + Math.abs(entry.getKey().z - start.z);
            if (distance > farthestDistance) {
                farthestDistance = distance;
                farthest = entry.getKey();
            }
        }

        if (farthest == null) {
            return;
        }

        // Demotes any earlier boss to NORMAL so that only one room ends up as BOSS.
        for (DungeonRoom room : rooms.values()) {
            if (room.getCategory() == RoomCategory.BOSS) {
                room.setCategory(RoomCategory.NORMAL);
            }
        }

        DungeonRoom bossRoom = rooms.get(farthest);
        if (bossRoom != null) {
            bossRoom.setCategory(RoomCategory.BOSS);
            bossRoom.setTemplateId(bossTemplate);
        }
    }

    /**
     * Counts the start, treasure, trap, boss and normal rooms; only corridors are left out.
     */
    private int countNonCorridorRooms(Map<GridPoint, DungeonRoom> rooms) {
        int count = 0;
        for (DungeonRoom room : rooms.values()) {
            if (room.getCategory() != RoomCategory.CORRIDOR) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rolls below 0.18 give treasure (about 18%), rolls from 0.18 up to 0.35 give trap (about
     * 17%), and the remaining 65% give normal.
     */
    private RoomCategory pickRoomCategory() {
        double roll = random.nextDouble();
        if (roll < 0.18) {
            return RoomCategory.TREASURE;
        }
        if (roll < 0.35) {
            return RoomCategory.TRAP;
        }
        return RoomCategory.NORMAL;
    }

    /**
     * Matches by case-insensitive substring, so "trap" also matches an id such as "trapdoor_hall".
     * When nothing matches, any pool entry is used, so the pool must be non-empty.
     */
    private String pickTemplate(List<String> pool, String keyword) {
        List<String> filtered = new ArrayList<>();
        for (String name : pool) {
            if (name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                filtered.add(name);
            }
        }
        if (filtered.isEmpty()) {
            return pool.get(random.nextInt(pool.size()));
        }
        return filtered.get(random.nextInt(filtered.size()));
    }

    /**
     * NORMAL draws from the whole pool, which includes ids that contain the special keywords.
     */
    private String pickTemplateForCategory(List<String> pool, RoomCategory category) {
        return switch (category) {
            case START -> pickTemplate(pool, "starter");
            case CORRIDOR -> pickTemplate(pool, "corridor");
            case TREASURE -> pickTemplate(pool, "treasure");
            case TRAP -> pickTemplate(pool, "trap");
            case BOSS -> pickTemplate(pool, "boss");
            case NORMAL -> pool.get(random.nextInt(pool.size()));
        };
    }

    /**
     * The schematic is pasted with its origin 8 blocks back in x and z from the centre, at floor
     * height; a missing schematic, a paste that reports false, or an exception all lead to the
     * block fallback.
     */
    private void placeRoom(World world, DungeonRoom room, Location center) {
        try {
            File schematic = resolveSchematic(room.getTemplateId());
            boolean pasted = false;
            if (schematic != null) {
                pasted = pasteSchematic(world, schematic, center.clone().subtract(8, 0, 8));
            }
            if (!pasted) {
                buildFallbackRoom(world, room, center);
            }
        } catch (Exception ex) {
            plugin.getLogger().log(Level.WARNING, "Failed placing room " + room.getTemplateId() + ". Building fallback.", ex);
            buildFallbackRoom(world, room, center);
        }
    }

    /**
     * Looks up the id as a file name under the rooms directory and prefers .schem when both
     * extensions exist.
     */
    private File resolveSchematic(String templateId) {
        if (templateId == null || templateId.isBlank()) {
            return null;
        }
        File schem = new File(roomsDirectory, templateId + ".schem");
        if (schem.exists()) {
            return schem;
        }
        File schematic = new File(roomsDirectory, templateId + ".schematic");
        return schematic.exists() ? schematic : null;
    }

    /**
     * Reaches WorldEdit only through reflection, so this class loads without it. Returns false
     * when WorldEdit is absent or disabled, when any lookup yields null, or when any step throws.
     * The steps are: detect the format from the file, read a clipboard from the stream, adapt the
     * world, open an edit session, then build and complete a paste at the location.
     */
    private boolean pasteSchematic(World world, File file, Location location) {
        Plugin worldEditPlugin = plugin.getServer().getPluginManager().getPlugin("WorldEdit");
        if (worldEditPlugin == null || !worldEditPlugin.isEnabled()) {
            return false;
        }
        Object reader = null;
        Object editSession = null;
        // try-with-resources closes the stream before the finally block closes the reader and the
        // edit session.
        try (FileInputStream fis = new FileInputStream(file)) {
            Class<?> clipboardFormatsClass = Class.forName("com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats");
            Method findByFile = clipboardFormatsClass.getMethod("findByFile", File.class);
            Object format = findByFile.invoke(null, file);
            if (format == null) {
                return false;
            }

            Method getReader = format.getClass().getMethod("getReader", InputStream.class);
            reader = getReader.invoke(format, fis);
            if (reader == null) {
                return false;
            }

            Method readClipboard = reader.getClass().getMethod("read");
            Object clipboard = readClipboard.invoke(reader);
            if (clipboard == null) {
                return false;
            }

            Class<?> worldEditClass = Class.forName("com.sk89q.worldedit.WorldEdit");
            Object worldEdit = worldEditClass.getMethod("getInstance").invoke(null);
            Class<?> bukkitAdapterClass = Class.forName("com.sk89q.worldedit.bukkit.BukkitAdapter");
            Method adaptWorld = bukkitAdapterClass.getMethod("adapt", World.class);
            Object adaptedWorld = adaptWorld.invoke(null, world);

            Method newEditSession = null;
            // Chooses a one-argument public newEditSession whose parameter type accepts the
            // adapted world instead of naming that type; getMethods returns methods in no fixed
            // order, so if several match, any one of them may be chosen.
            for (Method method : worldEditClass.getMethods()) {
                if (!method.getName().equals("newEditSession") || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> paramType = method.getParameterTypes()[0];
                if (paramType.isAssignableFrom(adaptedWorld.getClass())) {
                    newEditSession = method;
                    break;
                }
            }
            if (newEditSession == null) {
                plugin.getLogger().warning("WorldEdit API mismatch: newEditSession(World) not found.");
                return false;
            }
            editSession = newEditSession.invoke(worldEdit, adaptedWorld);
            if (editSession == null) {
                return false;
            }

            Class<?> clipboardClass = Class.forName("com.sk89q.worldedit.extent.clipboard.Clipboard");
            Class<?> extentClass = Class.forName("com.sk89q.worldedit.extent.Extent");
            Class<?> blockVector3Class = Class.forName("com.sk89q.worldedit.math.BlockVector3");
            Class<?> operationClass = Class.forName("com.sk89q.worldedit.function.operation.Operation");
            Class<?> operationsClass = Class.forName("com.sk89q.worldedit.function.operation.Operations");
            Class<?> clipboardHolderClass = Class.forName("com.sk89q.worldedit.session.ClipboardHolder");

            Constructor<?> holderCtor = clipboardHolderClass.getConstructor(clipboardClass);
            Object holder = holderCtor.newInstance(clipboard);
            Method createPaste = clipboardHolderClass.getMethod("createPaste", extentClass);
            Object pasteBuilder = createPaste.invoke(holder, editSession);
            if (pasteBuilder == null) {
                return false;
            }
            Method at = blockVector3Class.getMethod("at", int.class, int.class, int.class);
            Object vector = at.invoke(null, location.getBlockX(), location.getBlockY(), location.getBlockZ());
            Method toMethod = pasteBuilder.getClass().getMethod("to", blockVector3Class);
            Object afterTo = toMethod.invoke(pasteBuilder, vector);
            if (afterTo == null) {
                return false;
            }
            Method ignoreAirBlocks = afterTo.getClass().getMethod("ignoreAirBlocks", boolean.class);
            // Passing false means air in the clipboard overwrites the blocks that are already in
            // the world.
            Object afterIgnore = ignoreAirBlocks.invoke(afterTo, false);
            if (afterIgnore == null) {
                return false;
            }
            Method build = afterIgnore.getClass().getMethod("build");
            Object operation = build.invoke(afterIgnore);
            if (operation == null) {
                return false;
            }

            Method complete = operationsClass.getMethod("complete", operationClass);
            complete.invoke(null, operation);
            return true;
        } catch (IOException ex) {
            plugin.getLogger().log(Level.WARNING, "Schematic paste IO failure: " + file.getName(), ex);
            return false;
        } catch (Throwable ex) {
            plugin.getLogger().log(Level.WARNING, "Schematic paste failure: " + file.getName(), ex);
            return false;
        } finally {
            closeQuietly(reader);
            closeQuietly(editSession);
        }
    }

    /**
     * Closes only AutoCloseable objects and ignores anything else; a failed close is logged at
     * fine level and is not thrown.
     */
    private void closeQuietly(Object closeable) {
        if (closeable == null) {
            return;
        }
        try {
            if (closeable instanceof AutoCloseable autoCloseable) {
                autoCloseable.close();
            }
        } catch (Exception ex) {
            plugin.getLogger().fine("Failed to close resource: " + ex.getMessage());
        }
    }

    /**
     * Builds a square box centred on the room centre: a floor at y, walls on the outer ring from
     * y+1 to y+5, a ceiling at y+5, and air inside, for example a 15-wide room spans offsets -7 to
     * 7. Passing false to setType skips physics updates.
     */
    private void buildFallbackRoom(World world, DungeonRoom room, Location center) {
        RoomCategory category = room.getCategory();
        int size = switch (category) {
            case BOSS -> 21;
            case CORRIDOR -> 9;
            default -> 15;
        };
        // Every size is odd, so half = size / 2 gives symmetric bounds; 21 gives 10 and 9 gives 4.
        int half = size / 2;
        int y = center.getBlockY();

        Material floor = switch (category) {
            case START -> Material.SMOOTH_STONE;
            case TREASURE -> Material.GILDED_BLACKSTONE;
            case TRAP -> Material.POLISHED_BLACKSTONE_BRICKS;
            case BOSS -> Material.CRYING_OBSIDIAN;
            case CORRIDOR -> Material.DEEPSLATE_BRICKS;
            default -> Material.STONE_BRICKS;
        };
        Material wall = switch (category) {
            case START -> Material.COBBLESTONE;
            case TREASURE -> Material.DEEPSLATE_TILES;
            case TRAP -> Material.MOSSY_STONE_BRICKS;
            case BOSS -> Material.POLISHED_BLACKSTONE;
            case CORRIDOR -> Material.DEEPSLATE;
            default -> Material.STONE_BRICKS;
        };

        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                Block floorBlock = world.getBlockAt(center.getBlockX() + x, y, center.getBlockZ() + z);
                floorBlock.setType(floor, false);

                for (int h = 1; h <= 5; h++) {
                    Block block = world.getBlockAt(center.getBlockX() + x, y + h, center.getBlockZ() + z);
                    boolean edge = Math.abs(x) == half || Math.abs(z) == half || h == 5;
                    if (edge) {
                        block.setType(wall, false);
                    } else {
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }

        // Decorations sit on y + 1, the first air layer above the floor: two chests for treasure,
        // a checkerboard of magma for traps, and a lodestone for the boss.
        if (category == RoomCategory.TREASURE) {
            world.getBlockAt(center.getBlockX(), y + 1, center.getBlockZ()).setType(Material.CHEST, false);
            world.getBlockAt(center.getBlockX() + 1, y + 1, center.getBlockZ()).setType(Material.CHEST, false);
        }
        if (category == RoomCategory.TRAP) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // Java's % keeps the sign, but -1 % 2 is -1, not 0, so negative odd sums are
                    // excluded as well; this leaves 13 magma blocks in the 5 by 5 square.
                    if ((x + z) % 2 == 0) {
                        world.getBlockAt(center.getBlockX() + x, y + 1, center.getBlockZ() + z)
                                .setType(Material.MAGMA_BLOCK, false);
                    }
                }
            }
        }
        if (category == RoomCategory.BOSS) {
            world.getBlockAt(center.getBlockX(), y + 1, center.getBlockZ()).setType(Material.LODESTONE, false);
        }
    }

    /**
     * Runs A* over the four-connected grid with unit step cost and a Manhattan heuristic, so any
     * path it finds is a shortest one. Occupied cells are blocked except the goal, and the start
     * cell itself is never checked. maxNodes limits the number of nodes polled. Returns the path
     * from start to goal, both included, or null.
     */
    private List<GridPoint> findPathAStar(GridPoint start, GridPoint goal, Set<GridPoint> occupied, int maxNodes) {
        PriorityQueue<PathNode> open = new PriorityQueue<>(Comparator.comparingDouble(PathNode::f));
        Map<GridPoint, PathNode> allNodes = new HashMap<>();
        Set<GridPoint> closed = new HashSet<>();

        PathNode startNode = new PathNode(start, null, 0.0, heuristic(start, goal));
        open.add(startNode);
        allNodes.put(start, startNode);

        int explored = 0;
        while (!open.isEmpty() && explored < maxNodes) {
            explored++;
            PathNode current = open.poll();
            // The goal test happens on poll rather than when a node is added, which is what keeps
            // the path shortest.
            if (current.point.equals(goal)) {
                return reconstruct(current);
            }
            closed.add(current.point);

            for (GridPoint neighbor : neighbors(current.point)) {
                if (closed.contains(neighbor)) {
                    continue;
                }
                if (!neighbor.equals(goal) && occupied.contains(neighbor)) {
                    continue;
                }

                double tentativeG = current.g + 1.0;
                PathNode node = allNodes.get(neighbor);
                if (node == null) {
                    node = new PathNode(neighbor, current, tentativeG, heuristic(neighbor, goal));
                    allNodes.put(neighbor, node);
                    open.add(node);
                } else if (tentativeG < node.g) {
                    // The node is removed before g changes and then added again, because
                    // PriorityQueue does not reorder an element whose f value changes in place.
                    open.remove(node);
                    node.g = tentativeG;
                    node.parent = current;
                    open.add(node);
                }
            }
        }
        return null;
    }

    private double heuristic(GridPoint a, GridPoint b) {
        return Math.abs(a.x - b.x) + Math.abs(a.z - b.z);
    }

    private List<GridPoint> neighbors(GridPoint point) {
        return List.of(
                new GridPoint(point.x + 1, point.z),
                new GridPoint(point.x - 1, point.z),
                new GridPoint(point.x, point.z + 1),
                new GridPoint(point.x, point.z - 1)
        );
    }

    /**
     * Follows parent links back from the goal to the start node, whose parent is null, and adds
     * each point at the front so the list begins at the start.
     */
    private List<GridPoint> reconstruct(PathNode node) {
        LinkedList<GridPoint> path = new LinkedList<>();
        PathNode current = node;
        while (current != null) {
            path.addFirst(current.point);
            current = current.parent;
        }
        return path;
    }

    /**
     * A grid cell used as a map and set key; equals and hashCode both use x and z only. Hashes can
     * collide, for example (0,31) and (1,0), which affects speed but not lookups.
     */
    private static class GridPoint {
        private final int x;
        private final int z;

        private GridPoint(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof GridPoint other)) {
                return false;
            }
            return x == other.x && z == other.z;
        }

        @Override
        public int hashCode() {
            return 31 * x + z;
        }
    }

    /**
     * A search node whose g and parent change together when findPathAStar finds a cheaper route; h
     * is fixed once the node is created.
     */
    private static class PathNode {
        private final GridPoint point;
        private PathNode parent;
        private double g;
        private final double h;

        private PathNode(GridPoint point, PathNode parent, double g, double h) {
            this.point = point;
            this.parent = parent;
            this.g = g;
            this.h = h;
        }

        private double f() {
            return g + h;
        }
    }
}
