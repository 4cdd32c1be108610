/*
 * Picks the next ExploreMode for the gauntlet routine from varbits, inventory contents, nearby
 * NPCs, the scene's rooms and the shared TaskContext, and writes it back to the context. run first
 * checks two overrides (boss room entered, or a magic head icon while no T3 offhand is
 * configured), then applies the transition rules of the current mode. The private predicates
 * combine inventory and scene queries, and the static helpers wrap int and reference comparisons,
 * so booleans are passed in as 1 or 0. LootTask is read only for its pending item list.
 */
package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(priority = 20, name = "Updating stage")
public class StageUpdateTask extends Task {

    // Varbit set to 1 once the boss room has been entered
    private static final int BOSS_ROOM_VARBIT = 9177;
    // Varbit set to 1 while inside the gauntlet
    private static final int GAUNTLET_VARBIT = 9178;

    /**
     * Read only by canAdvance, which treats any pending loot as a reason not to advance.
     */
    private final LootTask lootTask;
    /**
     * Shared state holding the current mode, config, scene, prayer tracker and resource
     * bookkeeping that every rule reads and writes.
     */
    private final TaskContext context;

    @Inject
    public StageUpdateTask(TaskContext context, LootTask lootTask) {
        this.context = context;
        this.lootTask = lootTask;
    }

    @Override
    public boolean run() {
        // Captured once, so the switch below acts on the mode as it was before either override
        // ran.
        ExploreMode mode = context.getExploreMode();
        // Skipped when already in BOSS_FIGHT, so the boss-room varbit does not keep re-setting the
        // same mode on every run.
        if (notSame(mode, ExploreMode.BOSS_FIGHT) && equal(Vars.getBit(BOSS_ROOM_VARBIT), 1)) {
            context.setMode(ExploreMode.BOSS_FIGHT);
            return true;
        }
        if (equal(Vars.getBit(GAUNTLET_VARBIT), 1) && notEqual(Vars.getBit(BOSS_ROOM_VARBIT), 1)) {
            PrayerTracker prayerTracker = context.getPrayerTracker();
            // Gives up only when no T3 offhand is configured and a prayer tracker exists whose
            // head icon is MAGIC.
            if (isZero(context.getConfig().makeT3Offhand() ? 1 : 0) && (nonNull(prayerTracker) && same(context.getPrayerTracker().getHeadIcon(), HeadIcon.MAGIC))) {
                context.setMode(ExploreMode.GIVE_UP);
                return true;
            }
        }
        GauntletConfig config = context.getConfig();
        // Fish count the routine aims for, lowered by the configured deviation; for example a goal
        // of 20 with deviation 3 gives 17.
        int fishTarget = config.fishGoal() - config.fishGoalDeviation();
        switch (mode) {
            case FIRST_ROTATION_EXPLORE:
                // Stays in this mode only when all three are false: required items missing, cannot
                // advance, and no surplus of shards.
                if (isZero(hasRequiredItems() ? 1 : 0) && isZero(canAdvance() ? 1 : 0) && !isNonZero(hasCrystalShards() ? 1 : 0)) {
                    break;
                }
                // Giving up needs the whole map explored, no live mage or prayer NPC, and the
                // local player not interacting with anything.
                if (isNonZero(noMonsterNearby() ? 1 : 0) && isNonZero(context.isFullyExplored() ? 1 : 0) && isNull(Players.getLocal().getInteracting())) {
                    context.setMode(ExploreMode.GIVE_UP);
                } else if (isZero(context.isFullyExplored() ? 1 : 0) && isNonZero(isArenaEmpty() ? 1 : 0) && greaterThan(GauntletResource.CRYSTAL_SHARD.getCount(), 20)) {
                    context.setMode(ExploreMode.FIRST_ROTATION_CREATE);
                    scheduleRestart();
                    return true;
                }
                break;
            case FIRST_ROTATION_CREATE:
                // lacksVialAndCrafts already implies lacksVial, so this effectively waits until no
                // vial is held and no crafts are pending.
                if (isNonZero(lacksVialAndCrafts() ? 1 : 0) && isNonZero(lacksVial() ? 1 : 0)) {
                    context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }
                break;
            case DEMI_BOSS_EXPLORE:
                // Both transitions here are decided only while the player stands in the start
                // room.
                if (isNonZero(isInStartRoom() ? 1 : 0)) {
                    if (isNonZero(hasRequiredItems() ? 1 : 0)) {
                        context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                        return true;
                    }
                    // Needs both config flags and enough materials before detouring to build the
                    // tier 3 staff.
                    if (isNonZero(config.goHomeT3() ? 1 : 0) && isNonZero(config.makeT3Offhand() ? 1 : 0)
                            && isNonZero(context.canCreate(GauntletItem.TIER_3_STAFF) ? 1 : 0)
                    ) {
                        context.setMode(ExploreMode.CREATING_T3_STAFF);
                    }
                }
                break;
            case CREATING_T3_STAFF:
                // Once the staff can no longer be created, either because it was made or materials
                // ran out, exploring resumes.
                if (isZero(context.canCreate(GauntletItem.TIER_3_STAFF) ? 1 : 0)) {
                    context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }
                break;
            case EXTRA_FOOD_EXPLORE:
                // With four or fewer rooms left, stops early if a vial or pending crafts remain,
                // or if at least 4 fish are held.
                if (lessOrEqual(context.getRemainingRoomCount(), 4)
                        && (!isNonZero(lacksVialAndCrafts() ? 1 : 0) || greaterOrEqual(GauntletResource.FISH.getCount(), 4))) {
                    context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                    return true;
                }
                if (isNonZero(isInStartRoom() ? 1 : 0) && !isZero(hasRequiredItems() ? 1 : 0)) {
                    // keep exploring while there is room and the fish goal is not met
                    if (isNonZero(Inventory.getFreeSlots()) && greaterThan(fishTarget, context.getFishCount())) {
                        break;
                    }
                    context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                    return true;
                }
                break;
            case PREPARE_BOSS_FIGHT:
                // Acts only in the start room, with no vial or pending crafts and no fish either
                // in the inventory or counted in the start room.
                if (isNonZero(isInStartRoom() ? 1 : 0) && isNonZero(lacksVialAndCrafts() ? 1 : 0) && !isZero(isFishMissing() ? 1 : 0)) {
                    // If components for either tier 3 weapon are missing, control drops to the
                    // DEMI_BOSS_EXPLORE assignment below.
                    if (isZero(context.isMissing(GauntletItem.TIER_3_STAFF.getComponents()) ? 1 : 0) && !isNonZero(context.isMissing(GauntletItem.TIER_3_BOW.getComponents()) ? 1 : 0)) {
                        // More than four unexplored rooms and a positive shard requirement send
                        // the routine back out to gather.
                        if (greaterThan(context.getRemainingRoomCount(), 4) && isPositive(context.getRequiredResources().getOrDefault(GauntletResource.CRYSTAL_SHARD, 0))) {
                            context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
                        } else {
                            boolean findHealing = false;
                            if (greaterThan(fishTarget, context.getFishCount())) {
                                findHealing = true;
                            }
                            // A full inventory that still lacks a fish resource ends gathering and
                            // switches to AFK.
                            if (isZero(Inventory.getFreeSlots()) && isNonZero(context.anyResourceMatches(res -> same(res, GauntletResource.FISH)) ? 1 : 0)) {
                                context.setMode(ExploreMode.AFK);
                                return true;
                            }
                            if (isZero(Inventory.getFreeSlots())) {
                                break;
                            }
                            if (isNonZero(findHealing ? 1 : 0) && (greaterThan(context.getRemainingRoomCount(), 4))) {
                                Scene scene = context.getScene();
                                // closest undiscovered room beside the start room
                                Optional<Room> found = scene.findRooms(room -> isZero(room.isDiscovered() ? 1 : 0))
                                        .stream()
                                        .filter(room -> scene.getAdjacentRooms(room).stream().anyMatch(spot -> isZero(spot.isNotStartRoom() ? 1 : 0)))
                                        .min(Comparator.comparing(Room::distanceFromCenter));
                                // With no candidate room and no target object there is nothing
                                // left to walk to, so the routine waits in AFK.
                                if (isZero(found.isPresent() ? 1 : 0) && isNull(context.getTargetObject())) {
                                    context.setMode(ExploreMode.AFK);
                                    return true;
                                }
                                context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
                            } else {
                                context.setMode(ExploreMode.AFK);
                            }
                        }
                        return true;
                    }
                    context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean canAdvance() {
        // All four must hold: no arena entities, no live mage or prayer NPC, no pending loot, and
        // no target object.
        return isNonZero(isArenaEmpty() ? 1 : 0)
                && isNonZero(noMonsterNearby() ? 1 : 0)
                && isNonZero(lootTask.getPendingItems().isEmpty() ? 1 : 0)
                && isNull(context.getTargetObject());
    }

    private boolean isArenaEmpty() {
        return context.getScene().getArenaEntities().isEmpty();
    }

    private boolean hasCrystalShards() {
        // Uses a higher threshold (40) than the first-rotation crafting check (20) and applies
        // only while rooms remain unexplored.
        return isZero(context.isFullyExplored() ? 1 : 0) && greaterThan(GauntletResource.CRYSTAL_SHARD.getCount(), 40);
    }

    private boolean hasRequiredItems() {
        // Returns false at the first resource whose inventory count is below its requirement; an
        // empty requirement map yields true.
        for (Map.Entry<GauntletResource, Integer> entry : context.getRequiredResources().entrySet()) {
            GauntletResource resource = entry.getKey();
            int required = entry.getValue();
            if (lessThan(Inventory.getCount(true, resource.getItemIds()), required)) return false;
        }
        return true;
    }

    private boolean lacksVialAndCrafts() {
        List<?> leftovers = context.getPendingCrafts();
        // True only when no item with a vial id is held and the pending craft list is empty.
        return isNull(Inventory.getFirst(item -> GauntletItem.VIAL.getIds().contains(item.getId())))
                && isNonZero(leftovers.isEmpty() ? 1 : 0);
    }

    private boolean lacksVial() {
        return isNonZero(isNull(Inventory.getFirst(item -> GauntletItem.VIAL.getIds().contains(item.getId()))) ? 1 : 0);
    }

    private boolean isFishMissing() {
        // Counts fish as missing only when none are in the inventory and the start room's count is
        // zero.
        return isZero(Inventory.contains(GauntletResource.FISH.getItemIds()) ? 1 : 0)
                && isZero(context.getScene().getStartRoom().getCount());
    }

    private boolean isInStartRoom() {
        Player player = Players.getLocal();
        // Without a local player the position cannot be read, so the player is treated as outside
        // the start room.
        if (isNull(player)) {
            return false;
        }
        return context.getScene().getStartRoom().isBaseAt(player.getWorldLocation());
    }

    private boolean noMonsterNearby() {
        // Returns false when there is no local player, so callers never treat a missing player as
        // a clear area.
        if (isNonZero(isNull(Players.getLocal()) ? 1 : 0)) {
            return false;
        }
        // Matches the nearest NPC passing either the mage or the prayer filter that is not dead;
        // any match means a monster is nearby.
        NPC target = NPCs.getNearest(npc ->
                isNonZero(NpcIdLists.MAGE_NPC_FILTER.or(NpcIdLists.PRAYER_NPC_FILTER).test(npc) ? 1 : 0) && isZero(npc.isDead() ? 1 : 0));
        return isNull(target);
    }

    // In testing mode, exits the client after a random number of minutes
    private void scheduleRestart() {
        // Does nothing unless the client reports testing mode.
        if (((RSClient) Static.getClient()).isTesting()) {
            int minutes = Rand.nextInt(5, 35);
            // Each call creates its own scheduler, so every transition into FIRST_ROTATION_CREATE
            // in testing mode arms a separate exit timer.
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.schedule(() -> System.exit(0), minutes, TimeUnit.MINUTES);
        }
    }

    /**
     * Comparison helpers used by run and the predicates; same and notSame compare references,
     * which suits the enum and constant values passed to them.
     */
    private static boolean nonNull(Object value) { return value != null; }
    private static boolean isNull(Object value) { return value == null; }
    private static boolean isZero(int value) { return value == 0; }
    private static boolean isNonZero(int value) { return value != 0; }
    private static boolean notEqual(int left, int right) { return left != right; }
    private static boolean same(Object left, Object right) { return left == right; }
    private static boolean greaterOrEqual(int left, int right) { return left >= right; }
    private static boolean isPositive(int value) { return value > 0; }
    private static boolean notSame(Object left, Object right) { return left != right; }
    private static boolean greaterThan(int left, int right) { return left > right; }
    private static boolean lessOrEqual(int left, int right) { return left <= right; }
    private static boolean equal(int left, int right) { return left == right; }
    private static boolean lessThan(int left, int right) { return left < right; }
}
