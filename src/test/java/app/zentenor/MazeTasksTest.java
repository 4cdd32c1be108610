/*
 * Runs each maze task through a started plug-in and checks the actions of single ticks. at()
 * builds a fresh harness inside, lets one tick lay out the scene around START, then moves the
 * player and, if asked, forces an explore mode. The helpers give items one at a time, post
 * ItemSpawned so the loot task hears of ground items, and add an ore rock whose actions are read
 * from the harvest task itself. The checks look at action strings, the tasks that acted and the
 * current task's name. stop() runs after every test and inside every at(), so each harness is
 * force-stopped before the next one replaces it.
 */
package app.zentenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import gg.normetro.plugins.gauntlet.Harness;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.events.VarbitChanged;

/**
 * The maze's tasks, through the plug-in as the loader joins it: the scene is built around the
 * start room on the first tick, then the player is moved and the run put in the task's mode.
 */
class MazeTasksTest
{
    /** The middle of the room east of the start room. */
    static final WorldPoint EAST = room(4, 3).dx(8).dy(8);
    /**
     * START's own tile: EAST is START.dx(16) and is walked to as (1928, 5656, 1), so START is
     * (1912, 5656, 1).
     */
    static final String HOME = "walk to (1912, 5656, 1)";

    private Harness h;

    static WorldPoint room(int x, int y)
    {
        // Returns the south-west tile of room (x, y); room(4, 3) is START.dx(8).dy(-8), and adding
        // 8 and 8 gives that room's middle.
        return Harness.START.dx(-8 + (x - 3) * 16).dy(-8 + (y - 3) * 16);
    }

    private void at(WorldPoint where, ExploreMode mode) throws Exception
    {
        // A test may call at() several times; the previous plug-in is force-stopped first.
        stop();
        h = Harness.inside();
        h.world.runEnabled = true;
        h.plugin.start();
        // The scene is laid out on this tick, before the player moves, so the rooms are always
        // placed around START wherever the test then puts the player.
        h.ticks(1);
        h.world.local.location = where;
        // With null the run keeps the mode the first tick chose.
        if (mode != null)
        {
            h.get(TaskContext.class).setMode(mode);
        }
    }

    @AfterEach
    void stop()
    {
        if (h != null)
        {
            h.plugin.forceStop();
        }
    }

    /** One tick's actions, without the plug-in's idle key presses. */
    private List<String> tick()
    {
        return Harness.withoutKeys(h.ticks(1));
    }

    private static boolean any(List<String> actions, String prefix)
    {
        return actions.stream().anyMatch(a -> a.startsWith(prefix));
    }

    private static boolean dropped(List<String> actions, int id)
    {
        // Counts any action on that item that is not a use-on, so "item 23866: use on item 23865"
        // is not a drop, but any other action on the item is.
        return actions.stream().anyMatch(a -> a.startsWith("item " + id + ": ") && !a.contains(" use on "));
    }

    private void give(int... ids)
    {
        for (int id : ids)
        {
            // One of each id, quantity 1.
            h.world.give(id, 1);
        }
    }

    private TileItem spawn(int id, WorldPoint where)
    {
        TileItem item = new TileItem(id, where);
        // Both the world list and the event are needed: the loot task learns of items from
        // ItemSpawned, and ItemDespawned is what makes it forget them.
        h.world.groundItems.add(item);
        h.loader.post(new ItemSpawned(item));
        return item;
    }

    /** An ore rock in the east room offering the actions the harvest task looks for. */
    private void oreRock() throws Exception
    {
        // Reads the harvest task's private actions field so the rock offers exactly what the task
        // matches; get() throws if no HarvestTask is registered.
        Field actions = HarvestTask.class.getDeclaredField("actions");
        actions.setAccessible(true);
        Object task = h.plugin.getManager().getTasks().stream().filter(HarvestTask.class::isInstance).findFirst().get();
        h.world.add(new GameObject(36064, EAST.dx(3))).actions = (String[]) actions.get(task);
    }

    /** Armour and the tier 3 staff worn, the tier 3 bow and the fish goal carried: nothing left to gather. */
    private void ready()
    {
        h.world.equipment.put(EquipmentInventorySlot.HEAD, new Item(23886, 1));
        h.world.equipment.put(EquipmentInventorySlot.BODY, new Item(23889, 1));
        h.world.equipment.put(EquipmentInventorySlot.LEGS, new Item(23892, 1));
        h.world.equipment.put(EquipmentInventorySlot.WEAPON, new Item(23900, 1));
        h.world.give(23903, 1);
        h.world.give(23874, 20);
    }

    @Test
    void harvestWalksToTheResourceRoomHarvestsAndWaits() throws Exception
    {
        at(Harness.START, null);
        oreRock();
        // From START the walk goes to EAST, the middle of room (4, 3).
        assertTrue(tick().contains("walk to (1928, 5656, 1)"));
        h.world.local.location = EAST;
        assertTrue(any(tick(), "object 36064: "));
        // Once the rock has been used, the next tick sends no object action.
        assertFalse(any(tick(), "object "));
        assertEquals("Harvesting resources", h.currentTask());
    }

    @Test
    void harvestStandsAsideAndDropsWhatNoCraftNeeds() throws Exception
    {
        at(EAST, null);
        oreRock();
        // At 20 hitpoints, and again with 28 of item 23872 in the inventory, the rock is left
        // alone.
        h.world.setLevel(Skill.HITPOINTS, 20);
        assertFalse(any(tick(), "object "));
        h.world.setLevel(Skill.HITPOINTS, 99);
        h.give(23872, 28);
        assertFalse(any(tick(), "object "));
        h.world.inventory.clear();
        give(23877);
        List<String> actions = tick();
        assertFalse(dropped(actions, 23877), "the armour still takes ore");
        assertTrue(any(actions, "object 36064: "));
        h.set("makeArmour", false);
        // With makeArmour off, 23877 is no longer kept and is dropped.
        assertTrue(dropped(tick(), 23877));
    }

    @Test
    void harvestHoldsTheTickWhileTheHarvestAnimates() throws Exception
    {
        at(EAST, null);
        oreRock();
        // An object on the east edge of room (4, 3); animation 624 on the player makes the task
        // hold the tick.
        h.world.add(new GameObject(36101, room(4, 3).dx(15).dy(8)));
        h.world.local.animation = 624;
        assertFalse(any(tick(), "object 36101"), "a door of the room is used mid-harvest");
    }

    @Test
    void harvestKeepsTheDustAnUnfinishedPotionTakes() throws Exception
    {
        at(EAST, null);
        h.world.give(23867, 10);
        give(23881);
        assertFalse(dropped(tick(), 23867));
    }

    @Test
    void harvestKeepsTheHerbAFilledVialTakes() throws Exception
    {
        at(EAST, null);
        give(23875, 23880);
        assertFalse(dropped(tick(), 23875));
    }

    @Test
    void attackForCrystalsAttacksNearMonstersAndGoesTowardsFarOnes() throws Exception
    {
        at(Harness.START, null);
        h.world.addNpc(9030, Harness.START.dx(2));
        NPC bat = h.world.addNpc(9028, room(4, 3).dx(8).dy(8));
        // The bat is in room (4, 3) while the player is in the start room.
        assertFalse(any(tick(), "npc "), "first rotation: only the small monsters of the player's room");
        bat.location = Harness.START.dx(3);
        assertTrue(any(tick(), "npc 9028: "));

        at(Harness.START, ExploreMode.EXTRA_FOOD_EXPLORE);
        h.world.addNpc(9030, Harness.START.dx(32));
        // In extra food mode a monster 32 tiles east, in room (5, 3), makes the player walk to
        // EAST.
        assertTrue(tick().contains("walk to (1928, 5656, 1)"));

        // The player is on the east edge of room (4, 3) and the monster is in room (2, 3), so item
        // 23904 is used instead of walking.
        at(room(4, 3).dx(15).dy(8), ExploreMode.EXTRA_FOOD_EXPLORE);
        h.world.addNpc(9030, room(2, 3).dx(1).dy(8));
        give(23904);
        assertTrue(any(tick(), "item 23904: "));
    }

    @Test
    void lootTakesTheNearestSpawnedItemAndForgetsDespawnedOnes() throws Exception
    {
        at(EAST, null);
        TileItem near = spawn(23866, EAST.dx(2));
        spawn(23877, room(5, 3).dx(8).dy(8));
        assertTrue(any(tick(), "ground item 23866: "));
        h.world.groundItems.remove(near);
        h.loader.post(new ItemDespawned(near));
        // With the near item gone, the player walks to (1944, 5656, 1), the middle of room (5, 3),
        // where the other item lies.
        assertTrue(tick().contains("walk to (1944, 5656, 1)"));
    }

    @Test
    void lootRules() throws Exception
    {
        at(EAST, ExploreMode.DEMI_BOSS_EXPLORE);
        spawn(995, EAST.dx(1));
        spawn(23866, Harness.START);
        assertFalse(any(tick(), "ground item"), "not lootable, or in the start room");
        spawn(23877, EAST.dx(1));
        spawn(23869, EAST.dx(5));
        // 23869 is taken although 23877 lies nearer, at one tile against five.
        assertTrue(any(tick(), "ground item 23869: "), "the demi-boss's drop comes first");
        h.get(TaskContext.class).setMode(ExploreMode.FIRST_ROTATION_EXPLORE);
        h.give(23872, 28);
        assertTrue(any(tick(), "item 23872: "), "a fish makes room");
        h.world.varbits.put(9178, 0);
        // Varbit 9178 dropping to 0 with a VarbitChanged counts as leaving; setting it back does
        // not bring the items back.
        h.loader.post(new VarbitChanged());
        h.world.varbits.put(9178, 1);
        h.world.inventory.clear();
        assertFalse(any(tick(), "ground item"), "leaving forgets the items");
    }

    @Test
    void makePotionCrushesShardsFillsVialsAndStopsAtTheTarget() throws Exception
    {
        at(EAST, null);
        give(23865, 23879);
        h.world.give(23866, 60);
        assertTrue(tick().contains("item 23866: use on item 23865"));
        at(EAST, null);
        give(23875, 23880);
        assertTrue(tick().contains("item 23875: use on item 23880"));
        at(EAST, null);
        h.world.give(23867, 10);
        give(23881);
        assertTrue(tick().contains("item 23867: use on item 23881"));
        at(EAST, null);
        give(23865, 23882);
        List<String> actions = tick();
        // With 23882 already carried, 23865 is dropped and 23882 is not used.
        assertTrue(dropped(actions, 23865), "target met: the pestle goes");
        assertFalse(any(actions, "item 23882"));
    }

    @Test
    void equipGearWearsCarriedArmourAndStavesNotWorn() throws Exception
    {
        at(EAST, null);
        give(23889, 23898);
        // Moving does not stop the armour from being worn.
        h.world.local.moving = true;
        assertTrue(any(tick(), "item 23889: "));
        h.world.inventory.remove(0);
        h.world.equipment.put(EquipmentInventorySlot.BODY, new Item(23889, 1));
        assertTrue(any(tick(), "item 23898: "));
    }

    @Test
    void attackDemibossWalksAttacksAndKeepsToAFarCellInSight() throws Exception
    {
        at(EAST, ExploreMode.DEMI_BOSS_EXPLORE);
        NPC dragon = h.world.addNpc(9033, room(5, 3).dx(8).dy(8));
        // (1944, 5656, 1) is the middle of room (5, 3), where the dragon stands.
        assertTrue(tick().contains("walk to (1944, 5656, 1)"));
        dragon.location = EAST.dx(3);
        assertTrue(any(tick(), "npc 9033: "));
        h.world.local.interacting = dragon;
        // (1920, 5648, 1) is room(4, 3), the room's south-west corner; when it is blocked, the
        // next tile north is used.
        assertTrue(tick().contains("walk to (1920, 5648, 1)"), "the room's far corner");
        h.world.obstacles.add(new WorldPoint(1920, 5648, 1));
        assertTrue(tick().contains("walk to (1920, 5649, 1)"));
        // Beyond the maze's east edge the dragon stands in no room: the fight goes on, no cell to keep to
        h.world.local.location = room(6, 3).dx(14).dy(8);
        dragon.location = room(6, 3).dx(18).dy(8);
        assertFalse(any(tick(), "walk to"));
        assertTrue(h.plugin.getManager().getActedTasks().contains("Attacking Demiboss"));
        h.world.local.interacting = null;
        dragon.dead = true;
        // After the dragon dies, no further attack is sent, yet the current task stays on the
        // demi-boss.
        assertFalse(any(tick(), "npc 9033"));
        assertEquals("Attacking Demiboss", h.currentTask());
    }

    @Test
    void traverseHomeGoesBackWhenReadyAndNoOtherWalkOverridesIt() throws Exception
    {
        at(EAST, ExploreMode.DEMI_BOSS_EXPLORE);
        tick();
        // Without ready(), nothing sends the player home.
        assertFalse(h.plugin.getManager().getActedTasks().contains("Traversing home"), "the demi-boss's drop is missing");
        at(room(4, 3).dx(14).dy(8), ExploreMode.DEMI_BOSS_EXPLORE);
        ready();
        List<String> walks = tick();
        // Only walks are kept, to show that HOME is the single walk this tick.
        walks.removeIf(a -> !a.startsWith("walk to"));
        assertEquals(List.of(HOME), walks);
        give(23904);
        assertTrue(any(tick(), "item 23904: "));
    }

    @Test
    void walkHomeGoesBackToRestock() throws Exception
    {
        at(EAST, ExploreMode.EXTRA_FOOD_EXPLORE);
        h.give(23872, 28);
        assertTrue(tick().contains(HOME));
        assertTrue(h.plugin.getManager().getActedTasks().contains("Walking home"));
        // Slot 0 is replaced with item 23904, which is then used instead of the walk home.
        h.world.inventory.set(0, new Item(23904, 1));
        assertTrue(any(tick(), "item 23904: "));
    }

    @Test
    void giveUpReturnsToTheStartRoomAndLeavesByItsExit() throws Exception
    {
        at(EAST, ExploreMode.GIVE_UP);
        // (1910, 5654, 1) is START.dx(-2).dy(-2), inside the start room.
        assertTrue(tick().contains("walk to (1910, 5654, 1)"));
        give(23904);
        assertTrue(any(tick(), "item 23904: "));
        h.world.local.location = Harness.START;
        h.world.add(new GameObject(36062, Harness.START.dx(2)));
        assertTrue(any(tick(), "object 36062: "));
        // Using the exit object counts one give-up; while the player is moving, the next tick
        // sends nothing.
        assertEquals(1, h.plugin.getGiveUpCount());
        h.world.local.moving = true;
        assertTrue(tick().isEmpty());
    }

    @Test
    void defensivePrayerAgainstTheNearestMonsterInReach() throws Exception
    {
        at(EAST, null);
        h.world.addNpc(9033, EAST.dy(6));
        assertTrue(tick().contains("toggle prayer PROTECT_FROM_MAGIC"));
        // An obstacle halfway between the player and the monster breaks line of sight, so all
        // prayers are turned off.
        h.world.obstacles.add(EAST.dy(3));
        assertEquals(List.of("disable all prayers"), tick(), "no line of sight");
        h.world.npcs.clear();
        h.world.addNpc(9029, EAST.dx(8));
        assertEquals(List.of("disable all prayers"), tick(), "out of the unicorn's reach");
        h.set("flickMonsters", true);
        h.world.addNpc(9034, EAST.dx(-8));
        assertTrue(tick().contains("flick prayers [PROTECT_FROM_MISSILES]"));
        h.world.npcs.clear();
        h.set("flickMonsters", false);
        h.world.addNpc(9026, EAST.dx(2)).interacting = h.world.local;
        // Monster 9026 two tiles away, attacking the player, calls for the melee prayer.
        assertTrue(tick().contains("toggle prayer PROTECT_FROM_MELEE"), "a close attacker");
        h.world.setLevel(Skill.PRAYER, 0);
        // With prayer at 0, item 23883 is used.
        give(23883);
        assertTrue(any(tick(), "item 23883: "));
    }

    @Test
    void offensivePrayerWhileAttackingAfterTheAttackCooldown() throws Exception
    {
        at(EAST, null);
        NPC bat = h.world.addNpc(9028, EAST.dx(1));
        h.world.local.interacting = bat;
        assertTrue(tick().contains("toggle prayer PIETY"));
        // A projectile from the bat holds PIETY back for three ticks; it is toggled again on the
        // fourth.
        h.loader.post(new ProjectileSpawned(new Projectile(1, bat)));
        for (int i = 0; i < 3; i++)
        {
            assertFalse(tick().contains("toggle prayer PIETY"));
        }
        assertTrue(tick().contains("toggle prayer PIETY"));
        h.world.local.interacting = null;
        h.world.npcs.clear();
        h.world.activePrayers.add(Prayer.PIETY);
        tick();
        assertTrue(h.plugin.getManager().getActedTasks().contains("Enabling offensive prayers"), "off when idle");
    }
}
