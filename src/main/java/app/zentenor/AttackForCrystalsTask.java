package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import net.runelite.api.NPC;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking for Crystals", priority = 2, blocking = true)
public class AttackForCrystalsTask extends PrayerTask {
    private static final int PROJECTILE_DELAY_TICKS = 5;
    private static final int INTERACT_CRYSTALS_TAKE_FROM_CHANCE_CYCLE = 80;
    private static final int MELEE_DISTANCE = 18;
    private static final int CRYSTAL_CHANCE_BASELINE_BY_SPRITEID = 40;
    private static final int LINEOFSIGHT_DISTANCE = 10;

    // menu actions, stored encoded and decoded once at class load
    private static final String[] strings = new String[2];

    static {
        strings[0] = decode("IhYOERICAR8=", "cuzxd");
        strings[1] = decode("IjwEEwoI", "cHpri");
    }

    private int lastActionTick = 0;

    private final NpcTimerTracker npcTimerTracker;

    @Inject
    public AttackForCrystalsTask(TaskContext context, NpcTimerTracker npcTimerTracker) {
        super(context, ExploreMode.FIRST_ROTATION_EXPLORE, ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE);
        this.npcTimerTracker = npcTimerTracker;
    }

    @Override
    public boolean execute() {
        // bail out if there is no local player
        var local = Players.getLocal();
        if (local == null) {
            return false;
        }

        var currentTick = Static.getClient().getTickCount();

        // Only act while the context is both active and paused
        if (context.isActive() && context.isPaused()) {

            // A target is set and we are already interacting with something
            if (context.getTargetObject() != null && local.getInteracting() != null) {
                return false;
            }

            // Ensure the time since the last action tick exceeds the allowed cooldown period
            if (lastActionTick > 0 && currentTick - lastActionTick < PROJECTILE_DELAY_TICKS) {
                return false;
            }

            // we are locked into combat with an entity, don't care about anything else.
            if (local.getInteracting() != null && context.getExploreMode() != ExploreMode.FIRST_ROTATION_EXPLORE) {
                this.lastActionTick = currentTick;
                return true;
            }

            var counts = context.getResourceCounts();
            // Ensure crystal shard resource data is available and valid
            if (!counts.containsKey(GauntletResource.CRYSTAL_SHARD)) return false;

            var crystalCount = counts.get(GauntletResource.CRYSTAL_SHARD);
            if (crystalCount < 0) return false;

            var crystalSpriteId = GauntletResource.CRYSTAL_SHARD.getSpriteId();

            var room = context.getCurrentRoom();
            var inDemiBoss = context.getExploreMode() == ExploreMode.DEMI_BOSS_EXPLORE;

            int anyMonster = inDemiBoss || context.getExploreMode() == ExploreMode.EXTRA_FOOD_EXPLORE ? 1 : 0;
            NPC npc = null;
            if (inDemiBoss) {
                // other resources are still left besides crystal shards
                if (context.getResourceCounts().entrySet().stream().anyMatch(r -> r.getValue() > 0 && r.getKey() != GauntletResource.CRYSTAL_SHARD)) {
                    if (crystalCount < INTERACT_CRYSTALS_TAKE_FROM_CHANCE_CYCLE) {
                        return false;
                    }
                    var nextTarget = NPCs.getNearest(Predicates.ids(NpcIdLists.ID_PAIRS[1]));
                    if (nextTarget == null || nextTarget.distanceTo(local) > MELEE_DISTANCE) {
                        return false;
                    }
                    if (!Players.getLocal().isMoving()) {
                        return false;
                    }
                    npc = nextTarget;
                }
            } else if (!context.isBossRoomNear() && crystalSpriteId > CRYSTAL_CHANCE_BASELINE_BY_SPRITEID) {
                return false;
            }

            if (npc == null && context.getExploreMode() == ExploreMode.FIRST_ROTATION_EXPLORE) {
                npc = NPCs.getNearest(n -> !n.isDead() && Predicates.ids(NpcIdLists.ID_PAIRS[0]).test(n)
                        && (room == null || room.isBaseAt(n.getWorldLocation())));
            }
            if (npc == null && anyMonster != 0) {
                npc = NPCs.getNearest(n -> !n.isDead() && (Predicates.ids(NpcIdLists.ID_PAIRS[1]).test(n)
                        || Predicates.ids(NpcIdLists.ID_PAIRS[0]).test(n)));
                if (npc == null && Equipment.contains(GauntletItem.TIER_3_STAFF.getIds())) {
                    npc = NPCs.getNearest(n -> !n.isDead() && Arrays.stream(DemiBoss.values()).anyMatch((a) -> a.matches(n)));
                }
            }
            if (npc == null) {
                return false;
            }

            var location = local.getWorldLocation();
            var distance = npc.distanceTo(location);
            if (distance > LINEOFSIGHT_DISTANCE) {
                var scene = context.getScene();

                var nextRoom = scene.findRooms((r)->!r.isDiscovered() && r.isBaseAt(location))
                        .stream()
                        .min(Comparator.comparingInt(rm -> (int) rm.getCenter().distanceToHypotenuse(location)))
                        .orElse(null);
                if (nextRoom != null) {
                    if (nextRoom.getCenter().distanceTo(location) < distance) {
                        return context.walkToRoom(nextRoom, location);
                    }
                }

                var centerDiff = distance - npc.distanceTo(scene.getStartRoom().getCenter());
                // the target is much farther from us than from the fallback room's centre
                if (centerDiff > MELEE_DISTANCE) {
                    final var item = Inventory.getFirst(
                            (i) -> NpcIdLists.TELEPORT_CRYSTALS.contains(i.getId())
                    );
                    if (item != null) {
                        item.interact(strings[0]);
                        return true;
                    }
                }

                final var target = npc.getWorldLocation();
                // otherwise walk via the nearby room closest to the target
                Room closestRoom =  scene.getAdjacentRooms(scene.getRoom(location)).stream()
                        .min(Comparator.comparingInt(rm -> (int) rm.getCenter().distanceToHypotenuse(target)))
                        .orElse(scene.getStartRoom());
                return context.walkToRoom(closestRoom, location);
            }

            if (!npcTimerTracker.isPTimerRunning()) {
                npc.interact(strings[1]);
            }
            return true;
        }
        return false;
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decode(String encoded, String key) {
        var decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        var result = new StringBuilder();
        var keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : decoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
