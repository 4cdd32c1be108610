package app.zentenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import gg.normetro.plugins.gauntlet.Harness;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.ProjectileSpawned;

class BossFightTest
{
    private static final WorldPoint START = Harness.START;
    private static final int FISH = 23874;
    private static final int POTION = 23882;
    private static final int DAMAGING_FLOOR = 36047;

    private Harness h;
    private NPC boss;

    /** Inside the boss room (varbit 9177): the first tick puts the run in BOSS_FIGHT. */
    private void fight() throws Exception
    {
        h = Harness.inside();
        h.world.runEnabled = true;
        h.world.varbits.put(9177, 1);
        boss = h.world.addNpc(9021, START.dx(3));
        boss.size = 5;
        h.plugin.start();
        h.ticks(1);
        assertEquals(ExploreMode.BOSS_FIGHT, h.get(TaskContext.class).getExploreMode());
    }

    /** A calm fight: the protection and offensive prayers are already on. */
    private void calmFight() throws Exception
    {
        fight();
        h.world.activePrayers.addAll(List.of(Prayer.PROTECT_FROM_MISSILES, Prayer.PIETY));
    }

    /** In the start room in AFK mode. */
    private void afk() throws Exception
    {
        h = Harness.inside();
        h.world.runEnabled = true;
        h.plugin.start();
        h.ticks(1);
        h.get(TaskContext.class).setMode(ExploreMode.AFK);
    }

    /** One tick's actions, without the key presses the plug-in sends when the player idles. */
    private List<String> tick()
    {
        return Harness.withoutKeys(h.ticks(1));
    }

    private boolean acted(String task)
    {
        return h.plugin.getManager().getActedTasks().contains(task);
    }

    private static void assertOne(String prefix, List<String> actions)
    {
        assertEquals(1, actions.size(), actions.toString());
        assertTrue(actions.get(0).startsWith(prefix), actions.toString());
    }

    @AfterEach
    void stop()
    {
        h.plugin.forceStop();
    }

    @Test
    void walksToTheBossRoomDoorAndEntersIt() throws Exception
    {
        afk();
        h.give(FISH, 9);
        GameObject door = h.world.add(new GameObject(37339, START.dx(4)));
        h.world.local.location = START.dx(-3);
        assertEquals(List.of("walk to " + door.getWorldLocation()), tick());

        h.world.local.location = START.dx(2);
        assertOne("object 37339: ", tick());
        assertEquals("Entering boss room", h.currentTask());
    }

    @Test
    void leavesInsteadWhenTheFishAreAtTheAbortAmount() throws Exception
    {
        afk();
        h.give(FISH, 8);
        h.world.add(new GameObject(37339, START.dx(2)));
        h.world.add(new GameObject(36062, START.dx(-2)));
        assertOne("object 36062: ", tick());

        h.give(FISH, 1);
        assertOne("object 37339: ", tick());

        // The player's target stands at the door: hold off
        NPC monster = h.world.addNpc(9026, START.dx(3));
        h.world.local.interacting = monster;
        assertEquals(List.of(), tick());

        h.set("enterBossRoom", false);
        assertEquals(List.of(), tick());
        assertEquals(List.of(), h.plugin.getManager().getActedTasks());
    }

    @Test
    void switchesProtectionOnTheBossAnimations() throws Exception
    {
        fight();
        assertEquals(List.of("toggle prayer PROTECT_FROM_MISSILES", "toggle prayer PIETY"), tick());

        boss.animation = 8754;
        h.loader.post(new AnimationChanged(boss));
        assertEquals(List.of("toggle prayer PROTECT_FROM_MAGIC", "toggle prayer PIETY"), tick());

        h.world.activePrayers.addAll(List.of(Prayer.PROTECT_FROM_MAGIC, Prayer.PIETY));
        assertEquals(List.of(), tick());

        boss.animation = 8755;
        h.loader.post(new AnimationChanged(boss));
        assertEquals(List.of("toggle prayer PROTECT_FROM_MISSILES"), tick());
    }

    @Test
    void flicksDrinksAndTurnsAllOffWhenSomeoneDies() throws Exception
    {
        fight();
        h.set("flickBossFight", true);
        assertEquals(List.of("flick prayers [PROTECT_FROM_MISSILES, PIETY]"), tick());

        h.world.boostedLevels.put(Skill.PRAYER, 0);
        assertEquals(List.of(), tick());
        h.give(POTION, 1);
        List<String> actions = tick();
        assertTrue(actions.get(0).startsWith("item 23882: "), actions.toString());
        assertEquals("flick prayers [PROTECT_FROM_MISSILES, PIETY]", actions.get(1));
        h.world.boostedLevels.put(Skill.PRAYER, 77);

        h.world.local.dead = true;
        assertEquals(List.of("disable all prayers"), tick());
        h.world.local.dead = false;
        boss.animation = 8422;
        assertEquals(List.of("disable all prayers"), tick());
        boss.animation = -1;
        boss.dead = true;
        assertEquals(List.of("disable all prayers"), tick());
    }

    @Test
    void prayerRedemptionRightAfterAProjectileAtLowHitpoints() throws Exception
    {
        calmFight();
        h.set("flickRedemption", true);
        h.give(POTION, 1);
        // 99 / 10 + 13 (armour made) = 22
        h.world.boostedLevels.put(Skill.HITPOINTS, 22);
        h.loader.post(new ProjectileSpawned(new Projectile(1707, h.world.local)));
        assertEquals(List.of("toggle prayer REDEMPTION"), tick());
        assertEquals(List.of(), tick());

        h.world.boostedLevels.put(Skill.HITPOINTS, 23);
        h.world.activePrayers.remove(Prayer.PIETY);
        h.loader.post(new ProjectileSpawned(new Projectile(1707, h.world.local)));
        assertEquals(List.of("toggle prayer PIETY"), tick());

        // Enough prayer and food to carry: no redemption
        h.world.boostedLevels.put(Skill.HITPOINTS, 22);
        h.give(FISH, 1);
        h.loader.post(new ProjectileSpawned(new Projectile(1707, h.world.local)));
        assertTrue(tick().contains("toggle prayer PIETY"));
    }

    @Test
    void eatsOnLowHitpointsAndDrinksOnLowRunEnergy() throws Exception
    {
        calmFight();
        h.give(FISH, 2);
        h.give(POTION, 1);
        assertEquals(List.of(), tick());

        h.world.boostedLevels.put(Skill.HITPOINTS, 49);
        assertOne("item 23874: ", tick());
        assertTrue(acted("Consuming supplies"));

        h.world.boostedLevels.put(Skill.HITPOINTS, 99);
        h.world.runEnergy = 19;
        assertOne("item 23882: ", tick());
    }

    @Test
    void eatingFollowsTheHitpointRulesAndTheTimers() throws Exception
    {
        calmFight();
        h.give(FISH, 5);
        h.give(POTION, 1);
        h.world.boostedLevels.put(Skill.HITPOINTS, 50);
        assertEquals(List.of(), tick());

        // Below 50 starts eating, which goes on up to 70, one fish every 3 ticks
        h.world.boostedLevels.put(Skill.HITPOINTS, 40);
        assertOne("item 23874: ", tick());
        h.world.boostedLevels.put(Skill.HITPOINTS, 69);
        assertEquals(List.of(), tick());
        assertEquals(List.of(), tick());
        assertOne("item 23874: ", tick());
        h.world.boostedLevels.put(Skill.HITPOINTS, 70);
        tick();
        tick();
        h.world.boostedLevels.put(Skill.HITPOINTS, 60);
        assertEquals(List.of(), tick());

        // A tornado near: eat below 70, but only on the move
        h.world.addNpc(9025, START.dx(-5));
        assertEquals(List.of(), tick());
        h.world.local.moving = true;
        assertOne("item 23874: ", tick());

        // A drink holds the fish for 3 ticks too
        h.world.local.moving = false;
        h.world.npcs.removeIf(n -> n.getId() == 9025);
        h.world.boostedLevels.put(Skill.HITPOINTS, 40);
        h.world.boostedLevels.put(Skill.PRAYER, 4);
        assertOne("item 23882: ", tick());
        assertEquals(List.of(), tick());
        assertEquals(List.of(), tick());
        List<String> actions = tick();
        assertEquals(2, actions.size(), actions.toString());
        assertTrue(actions.get(0).startsWith("item 23874: ") && actions.get(1).startsWith("item 23882: "));
    }

    @Test
    void stepsOffDamagingFloorFromUnderTheBossAndAwayFromATornado() throws Exception
    {
        calmFight();
        h.world.add(new GroundObject(DAMAGING_FLOOR, START));
        assertEquals(List.of("walk to " + START.dx(-1).dy(-1)), tick());

        h.world.objects.clear();
        h.world.local.location = START.dx(4).dy(1);
        assertEquals(List.of("walk to " + START.dx(2).dy(-1)), tick());

        h.world.local.location = START.dx(-2);
        NPC tornado = h.world.addNpc(9025, START.dx(-4));
        assertEquals(List.of("walk to " + START.dx(4).dy(-6)), tick());
        assertTrue(acted("Escaping hazard"));

        h.loader.post(new NpcSpawned(tornado));
        assertEquals(21, h.get(NpcTimerTracker.class).getNpcTimer(tornado));
        h.ticks(20);
        assertEquals(1, h.get(NpcTimerTracker.class).getNpcTimer(tornado));
        h.ticks(1);
        assertEquals(0, h.get(NpcTimerTracker.class).getNpcTimer(tornado));
        h.loader.post(new NpcSpawned(boss));
        assertEquals(0, h.get(NpcTimerTracker.class).getNpcTimer(boss));
    }

    @Test
    void safeTileSearchKeepsToTheRoomAndTheSafeFloor() throws Exception
    {
        calmFight();
        // Plain floor objects are safe
        h.world.add(new GroundObject(36046, START));
        assertEquals(List.of(), tick());

        // Ring by ring, lowest dx then lowest dy, skipping damaging tiles
        h.world.objects.clear();
        h.world.add(new GroundObject(DAMAGING_FLOOR, START));
        h.world.add(new GroundObject(DAMAGING_FLOOR, START.dx(-1).dy(-1)));
        assertEquals(List.of("walk to " + START.dx(-1)), tick());

        // Already walking there: no new click until the player stops
        h.world.destination = START.dx(-1);
        h.world.local.moving = true;
        assertEquals(List.of(), tick());
        h.world.local.moving = false;
        assertEquals(List.of("walk to " + START.dx(-1)), tick());

        // The room's inner 12 x 12 tiles only: from its south-west corner
        WorldPoint corner = START.dx(-6).dy(-6);
        h.world.local.location = corner;
        h.world.add(new GroundObject(DAMAGING_FLOOR, corner));
        assertEquals(List.of("walk to " + corner.dy(1)), tick());
    }

    @Test
    void tornadoDistanceToEscapeIsTwoOrThreeInSafeMode() throws Exception
    {
        calmFight();
        h.world.local.location = START.dx(-2);
        h.world.addNpc(9025, START.dx(-5));
        assertEquals(List.of(), tick());

        h.set("safeBossFight", true);
        assertEquals(1, tick().stream().filter(a -> a.startsWith("walk to ")).count());

        // Walking along a clear line: let it finish
        h.world.destination = START.dx(2).dy(-4);
        h.world.local.moving = true;
        assertEquals(List.of(), tick());
    }

    @Test
    void eatsWhenTheBossTramplesSoonAfterThePlayerStoodUnderIt() throws Exception
    {
        calmFight();
        h.give(FISH, 2);
        for (int late : new int[] {10, 9})
        {
            boss.animation = -1;
            h.world.local.location = START.dx(3);
            tick();
            h.world.local.location = START.dx(-2);
            boss.animation = 8418;
            h.world.tickCount += late;
            if (late == 10)
            {
                assertEquals(List.of(), tick(), "more than ten ticks after the contact");
            }
        }
        assertOne("item 23874: ", tick());
        assertTrue(acted("Tick-eating boss trample"));

        // The fish resets the eat timers: no other fish for 3 ticks
        h.world.boostedLevels.put(Skill.HITPOINTS, 40);
        boss.animation = -1;
        assertEquals(List.of(), tick());
        assertEquals(List.of(), tick());
        assertOne("item 23874: ", tick());
    }

    @Test
    void idlesInTheBossFightWhenNoOtherTaskActs() throws Exception
    {
        calmFight();
        assertEquals(List.of(), tick());
        assertEquals(List.of("Idle"), h.plugin.getManager().getActedTasks());

        // Only the prayers: no idling, no eating, the protection still switches
        h.set("onlyHandlePrayers", true);
        h.give(FISH, 1);
        h.world.boostedLevels.put(Skill.HITPOINTS, 40);
        boss.animation = 8754;
        h.loader.post(new AnimationChanged(boss));
        assertEquals(List.of("toggle prayer PROTECT_FROM_MAGIC"), tick());
        assertEquals(List.of(), h.plugin.getManager().getActedTasks());
    }
}
