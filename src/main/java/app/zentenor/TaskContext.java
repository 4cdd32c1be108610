package app.zentenor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/**
 * The state of a run. On every game tick it follows the player into and out of the gauntlet,
 * lays out the maze and learns its rooms; the tasks read it and set its mode.
 */
@Singleton
public class TaskContext {
    // Varbit set to 1 while inside the gauntlet
    private static final int GAUNTLET_VARBIT = 9178;
    // The boss, crystal and corrupted
    private static final List<Integer> BOSS_IDS = List.of(9021, 9022, 9023, 9024, 9035, 9036, 9037, 9038);

    private static final List<GauntletItem> ARMOUR = List.of(GauntletItem.TIER_1_HELM, GauntletItem.TIER_1_BODY, GauntletItem.TIER_1_LEGS);

    private final GauntletConfig config;
    private final EventBus eventBus;

    private boolean started;
    private ExploreMode mode = ExploreMode.OUTSIDE;
    private Scene scene;
    private PrayerTracker prayerTracker;
    private GameObject targetObject;
    private Room targetRoom;
    private List<Room> exploreRooms = Collections.emptyList();

    @Inject
    public TaskContext(GauntletConfig config, EventBus eventBus) {
        this.config = config;
        this.eventBus = eventBus;
    }

    public void start() {
        reset();
        started = true;
        eventBus.register(this);
    }

    public void stop() {
        started = false;
        eventBus.unregister(this);
        reset();
    }

    private void reset() {
        mode = ExploreMode.OUTSIDE;
        scene = null;
        prayerTracker = null;
        targetObject = null;
        targetRoom = null;
        exploreRooms = Collections.emptyList();
    }

    @Subscribe
    public void onGameTick(GameTick tick) {
        Player local = Players.getLocal();
        if (!isActive() || local == null) {
            if (mode != ExploreMode.OUTSIDE) {
                reset();
            }
            return;
        }
        if (mode == ExploreMode.OUTSIDE) {
            scene = new Scene(local.getWorldLocation());
            mode = ExploreMode.FIRST_ROTATION_EXPLORE;
        }

        Room current = scene.getCurrentRoom();
        if (current != null) {
            current.setDiscovered(true);
        }
        if (targetRoom == current) {
            targetRoom = null;
        }
        // The game shows what stands in a room only once the room is lit
        for (NPC npc : NPCs.getAll(npc -> !npc.isDead())) {
            if (BOSS_IDS.contains(npc.getId()) && (prayerTracker == null || prayerTracker.getNpc() != npc)) {
                prayerTracker = new PrayerTracker(npc);
            }
            Room room = scene.getRoom(npc.getWorldLocation());
            if (room == null || MonsterType.fromNpcId(npc.getId()) == null) {
                continue;
            }
            room.setDiscovered(true);
            Arrays.stream(DemiBoss.values()).filter(d -> d.matches(npc)).findFirst().ifPresent(room::setDemiBoss);
        }
        for (TileObject object : TileObjects.getAll(o -> resourceOf(o) != null)) {
            Room room = scene.getRoom(object.getWorldLocation());
            if (room != null) {
                room.setDiscovered(true);
            }
        }
        CountedRoom start = scene.getStartRoom();
        start.setCount(TileObjects.getAll(o -> GauntletResource.FISH.getObjectIds().contains(o.getId())
                && start.isBaseAt(o.getWorldLocation())).size());
    }

    private static GauntletResource resourceOf(TileObject object) {
        return Arrays.stream(GauntletResource.values())
                .filter(r -> r.getObjectIds().contains(object.getId()))
                .findFirst()
                .orElse(null);
    }

    public GauntletConfig getConfig() {
        return config;
    }

    // In a run: started, and inside the gauntlet as far as the context has followed
    public boolean isRunning() {
        return started && mode != ExploreMode.OUTSIDE;
    }

    // The game has the player inside the gauntlet
    public boolean isActive() {
        return Vars.getBit(GAUNTLET_VARBIT) == 1;
    }

    // No walk to a room is under way
    public boolean isPaused() {
        return targetRoom == null;
    }

    public boolean isInMaze() {
        return isActive() && scene != null;
    }

    // Busy fighting: a monster is attacking the player
    public boolean isBusy() {
        return isUrgent();
    }

    // A monster or the boss is attacking the player
    public boolean isUrgent() {
        Player local = Players.getLocal();
        return local != null && !NPCs.getAll(npc -> !npc.isDead() && npc.getInteracting() == local
                && (MonsterType.fromNpcId(npc.getId()) != null || BOSS_IDS.contains(npc.getId()))).isEmpty();
    }

    public boolean isEnemyNearby() {
        return scene != null && !scene.getArenaEntities().isEmpty();
    }

    public boolean isInventoryFull() {
        return Inventory.isFull();
    }

    public int getHitpoints() {
        return Skills.getBoostedLevel(Skill.HITPOINTS);
    }

    public ExploreMode getExploreMode() {
        return mode;
    }

    public void setMode(ExploreMode mode) {
        this.mode = mode;
    }

    public Scene getScene() {
        return scene;
    }

    public Room getCurrentRoom() {
        return scene == null ? null : scene.getCurrentRoom();
    }

    public PrayerTracker getPrayerTracker() {
        return prayerTracker;
    }

    public GameObject getTargetObject() {
        return targetObject;
    }

    public Room getTargetRoom() {
        return targetRoom;
    }

    public List<Room> getExploreRooms() {
        return exploreRooms;
    }

    public void setExploreRooms(List<Room> exploreRooms) {
        this.exploreRooms = exploreRooms;
    }

    public int getRemainingRoomCount() {
        return scene == null ? 0 : scene.findRooms(room -> !room.isDiscovered()).size();
    }

    public boolean isFullyExplored() {
        return getRemainingRoomCount() == 0;
    }

    // The player's room is the start room or one beside it
    public boolean isBossRoomNear() {
        Room current = getCurrentRoom();
        return current != null && current.distanceFromCenter() <= 1;
    }

    /**
     * Walks towards the room, through the discovered rooms; false when already in it.
     */
    public boolean walkToRoom(Room room, WorldPoint from) {
        if (scene == null || room == null || room.isBaseAt(from)) {
            return false;
        }
        targetRoom = room;
        List<Room> path = scene.findPath(scene.getRoom(from), room);
        Movement.walkTo(path.size() > 1 ? path.get(1).getCenter() : room.getCenter());
        return true;
    }

    // Carried or worn, or already upgraded into a later item
    public boolean hasItem(GauntletItem item) {
        return Arrays.stream(GauntletItem.values())
                .filter(i -> i == item || isUpgradeOf(i, item))
                .anyMatch(i -> Inventory.contains(i.getIds()) || Equipment.contains(i.getIds()));
    }

    private static boolean isUpgradeOf(GauntletItem item, GauntletItem base) {
        for (GauntletItem b = item.getBase(); b != null; b = b.getBase()) {
            if (b == base) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items the run still has to craft.
     */
    public List<GauntletItem> getItems() {
        return Arrays.stream(GauntletItem.values())
                .filter(item -> item != GauntletItem.VIAL)
                .filter(item -> config.makeArmour() || !ARMOUR.contains(item))
                .filter(item -> config.makeT3Offhand() || item != GauntletItem.TIER_3_BOW)
                .filter(item -> !hasItem(item))
                .collect(Collectors.toList());
    }

    // Still to fetch: an item still to craft takes the component, and too little of it is carried
    public boolean isMissing(Map<GauntletResource, Integer> components) {
        Map<GauntletResource, Integer> required = getRequiredResources();
        return components.entrySet().stream().anyMatch(e -> required.containsKey(e.getKey()) && e.getKey().getCount() < e.getValue());
    }

    public boolean canCreate(GauntletItem item) {
        return !hasItem(item) && (item.getBase() == null || hasItem(item.getBase()))
                && item.getComponents().entrySet().stream().allMatch(e -> e.getKey().getCount() >= e.getValue());
    }

    public List<GauntletItem> getPendingCrafts() {
        return getItems().stream().filter(this::canCreate).collect(Collectors.toList());
    }

    /**
     * What the items still to craft take, the herbs and dust for the potions still to make, and the
     * raw fish that the cooked fish carried fall short of the fish goal by.
     */
    public Map<GauntletResource, Integer> getRequiredResources() {
        Map<GauntletResource, Integer> required = new EnumMap<>(GauntletResource.class);
        for (GauntletItem item : getItems()) {
            item.getComponents().forEach((resource, amount) -> required.merge(resource, amount, Integer::sum));
        }
        int unfinished = Inventory.getCount(NpcIdLists.UNFINISHED_POTION);
        int vials = getPotionTarget() - unfinished - Inventory.getCount(NpcIdLists.POTIONS);
        required.merge(GauntletResource.HERB, vials, Integer::sum);
        required.merge(GauntletResource.CRYSTAL_DUST, 10 * (vials + unfinished), Integer::sum);
        required.put(GauntletResource.FISH, Math.max(0, config.fishGoal() - getFishCount()));
        return required;
    }

    /**
     * Per resource, what is required less what is carried: negative where there is more than enough.
     */
    public Map<GauntletResource, Integer> getResourceCounts() {
        Map<GauntletResource, Integer> counts = new EnumMap<>(GauntletResource.class);
        getRequiredResources().forEach((resource, amount) -> counts.put(resource, amount - resource.getCount()));
        return counts;
    }

    // Resources still missing, all counted together
    public int getResourceCount() {
        return getResourceCounts().values().stream().mapToInt(v -> Math.max(v, 0)).sum();
    }

    public boolean anyResourceMatches(Predicate<GauntletResource> filter) {
        return getResourceCounts().entrySet().stream().anyMatch(e -> e.getValue() > 0 && filter.test(e.getKey()));
    }

    public boolean isReadyToReturn() {
        return getResourceCount() == 0;
    }

    // Nothing more can be carried: the rest is made up at home
    public boolean restock() {
        return Inventory.isFull();
    }

    // The cooked fish, the food of the boss fight
    public int getFishCount() {
        return Inventory.getCount(true, NpcIdLists.cookedFishIds);
    }

    // Each vial carried, filled or made into a potion, is a potion to make
    public int getPotionTarget() {
        GauntletItem vial = GauntletItem.VIAL;
        return Inventory.getCount(item -> vial.getIds().contains(item.getId()) || vial.getIds().contains(item.getId() - 1)
                || NpcIdLists.UNFINISHED_POTION.contains(item.getId()) || NpcIdLists.POTIONS.contains(item.getId()));
    }

    /**
     * The demi-boss whose drop an item still to craft takes and that is not carried yet.
     */
    public DemiBoss getTargetDemiBoss() {
        Map<GauntletResource, Integer> required = getRequiredResources();
        return Arrays.stream(DemiBoss.values())
                .filter(d -> required.containsKey(d.getDrop()) && d.getCount() == 0)
                .findFirst()
                .orElse(null);
    }

    public boolean isLootable(int itemId) {
        return GauntletItem.VIAL.getIds().contains(itemId)
                || Arrays.stream(GauntletResource.values()).anyMatch(r -> r.getItemIds().contains(itemId));
    }

    public boolean isPriorityLoot(int itemId) {
        DemiBoss target = getTargetDemiBoss();
        return target != null && target.getItemIds().contains(itemId);
    }

    /**
     * The nearest object of a discovered room that gives a resource still missing.
     */
    public GameObject findResourceObject() {
        Player local = Players.getLocal();
        Map<GauntletResource, Integer> counts = getResourceCounts();
        targetObject = scene == null || local == null ? null : TileObjects.getAll(o -> o instanceof GameObject).stream()
                .filter(o -> {
                    GauntletResource resource = resourceOf(o);
                    Room room = scene.getRoom(o.getWorldLocation());
                    return resource != null && counts.getOrDefault(resource, 0) > 0 && room != null && room.isDiscovered();
                })
                .min(Comparator.comparingInt(o -> o.distanceTo(local)))
                .map(GameObject.class::cast)
                .orElse(null);
        return targetObject;
    }
}
