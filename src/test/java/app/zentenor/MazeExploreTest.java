/*
 * Drives the plug-in through a Harness world one tick at a time and checks three things: the
 * explore mode, the 7-by-7 grid of 16-tile rooms laid out around Harness.START, and the action
 * strings each tick emits. The helpers below put the run inside, light rooms by adding an object
 * at a room's middle, force a mode before a single tick and cut actions down to one kind. The room
 * lookups go through the TaskContext the harness holds, so they read the same scene, mode and
 * target room the tasks act on. Each test starts from its own harness.
 */
package app.zentenor;

import static app.zentenor.ExploreMode.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import gg.normetro.plugins.gauntlet.Harness;
import net.runelite.api.GameObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.OverlayManager;

class MazeExploreTest
{
    /**
     * Item id the run uses when a far walk is due: the tests expect an "item 23904" action once it
     * is carried far from where the run heads.
     */
    private static final int TELEPORT = 23904;

    /** The middle of room (x, y) of the maze laid out around Harness.START. */
    private static WorldPoint centre(int x, int y)
    {
        // Room (3, 3) is the start room and START is its middle, so each step of x or y moves 16
        // tiles; for example, centre(5, 3) is START.dx(32) and centre(0, 0) is
        // START.dx(-48).dy(-48).
        return Harness.START.dx((x - 3) * 16).dy((y - 3) * 16);
    }

    /** Inside, started, one tick sent: the maze is laid out and the run explores. */
    private static Harness inside() throws Exception
    {
        Harness h = Harness.inside();
        h.world.runEnabled = true;
        // Running is switched on before start so the world already has it when the first tick
        // runs.
        h.plugin.start();
        // The scene exists only after a tick inside; before that getScene() returns null, as the
        // first test shows.
        h.ticks(1);
        return h;
    }

    private static TaskContext ctx(Harness h)
    {
        return h.get(TaskContext.class);
    }

    private static Room room(Harness h, int x, int y)
    {
        // The grid is indexed [x][y], with x growing east (dx) and y growing north (dy), matching
        // centre().
        return ctx(h).getScene().getRooms()[x][y];
    }

    /** Lights rooms with a herb patch, which no task harvests while no vial is carried. */
    private static void light(Harness h, int... xy)
    {
        // Arguments come in (x, y) pairs; an odd count makes xy[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < xy.length; i += 2)
        {
            h.world.add(new GameObject(36070, centre(xy[i], xy[i + 1])));
        }
    }

    private static void lightAllBut(Harness h, int... xy)
    {
        // Walks all 49 rooms with i / 7 as x and i % 7 as y, so i = 38 is room (5, 3); with no
        // pairs given every room is lit, the start room too.
        for (int i = 0; i < 49; i++)
        {
            boolean skip = false;
            for (int j = 0; j < xy.length; j += 2)
            {
                // A pair skips room i only when both its x and its y match; |= keeps a match found
                // by an earlier pair.
                skip |= xy[j] == i / 7 && xy[j + 1] == i % 7;
            }
            if (!skip)
            {
                light(h, i / 7, i % 7);
            }
        }
    }

    /** The actions of one kind, without the menu action (often a hidden string) after ':'. */
    private static List<String> only(String kind, List<String> actions)
    {
        // For example, "object 36101: ..." becomes "object 36101", while a walk such as "walk to
        // (1912, 5656, 1)" has no colon and is kept whole.
        return actions.stream().filter(a -> a.startsWith(kind)).map(a -> a.split(":")[0]).toList();
    }

    /** Sends a tick and returns the mode the run ends in. */
    private static ExploreMode tick(Harness h)
    {
        h.ticks(1);
        // The mode is read after the tick, so it shows any switch the tick made.
        return ctx(h).getExploreMode();
    }

    private static ExploreMode step(Harness h, ExploreMode from)
    {
        // Setting the mode first makes each assertion check one switch from a known mode, whatever
        // earlier ticks chose.
        ctx(h).setMode(from);
        return tick(h);
    }

    @Test
    void enteringLaysOutTheMazeAndTheBossRoomAndLeavingSetTheMode() throws Exception
    {
        // The lobby harness starts outside, so the first tick leaves the mode OUTSIDE and builds
        // no scene.
        Harness h = new Harness(Harness.LOBBY);
        h.plugin.start();
        assertEquals(OUTSIDE, tick(h));
        assertNull(ctx(h).getScene());

        // Varbit 9178 at 1 with the player on START is what makes the next tick lay out the grid
        // and start the first rotation.
        h.world.varbits.put(9178, 1);
        h.world.local.location = Harness.START;
        assertEquals(FIRST_ROTATION_EXPLORE, tick(h));
        Room[][] rooms = ctx(h).getScene().getRooms();
        assertEquals(7, rooms.length);
        // A room's base is its south-west tile, 8 tiles below and left of its middle: the start
        // room's is START - 8, room (0, 0)'s is -8 - 3 * 16 = -56, and room (6, 6)'s is -8 + 3 *
        // 16 = 40.
        assertEquals(Harness.START.dx(-8).dy(-8), rooms[3][3].getBase());
        assertEquals(Harness.START.dx(-56).dy(-56), rooms[0][0].getBase());
        assertEquals(Harness.START.dx(40).dy(40), rooms[6][6].getBase());

        h.world.varbits.put(9177, 1);
        // Varbit 9177 turns the run to BOSS_FIGHT; clearing both varbits sends it OUTSIDE and
        // drops the scene.
        assertEquals(BOSS_FIGHT, tick(h));
        h.world.varbits.put(9177, 0);
        h.world.varbits.put(9178, 0);
        assertEquals(OUTSIDE, tick(h));
        assertNull(ctx(h).getScene());
    }

    @Test
    void roomsAreDiscoveredByThePlayerMonstersAndResourcesAndKeepDemiBossesAndTheBoss() throws Exception
    {
        Harness h = inside();
        h.world.addNpc(9033, centre(5, 3));
        h.world.addNpc(9026, centre(3, 5));
        h.world.add(new GameObject(36064, centre(1, 3)));
        // A dead monster does not discover its room: (0, 6) stays undiscovered, and so does (6,
        // 0), whose npc id is not one the maze knows.
        h.world.addNpc(9026, centre(0, 6)).dead = true;
        h.world.addNpc(1234, centre(6, 0));
        // The boss does not discover room (0, 0) either; it is only handed to the prayer tracker.
        NPC boss = h.world.addNpc(9021, centre(0, 0));
        h.ticks(1);

        // The list runs by x, then y: (1, 3), (3, 3) by the player, (3, 5) and (5, 3).
        assertEquals(List.of(room(h, 1, 3), room(h, 3, 3), room(h, 3, 5), room(h, 5, 3)),
            ctx(h).getScene().findRooms(Room::isDiscovered));
        assertEquals(DemiBoss.DRAGON, room(h, 5, 3).getDemiBoss());
        assertNull(room(h, 3, 5).getDemiBoss());
        assertSame(boss, ctx(h).getPrayerTracker().getNpc());
        // 49 rooms less the 4 discovered.
        assertEquals(45, ctx(h).getRemainingRoomCount());

        h.world.local.location = centre(2, 2);
        h.ticks(1);
        assertTrue(room(h, 2, 2).isDiscovered());
    }

    @Test
    void roomsAndTheSceneFollowTheGridRules() throws Exception
    {
        Harness h = inside();
        Scene scene = ctx(h).getScene();
        Room start = scene.getStartRoom();
        WorldPoint base = start.getBase();
        // A room covers tiles base to base + 15, so dx(15).dy(15) is still the start room and
        // dx(-1) is already room (2, 3).
        assertSame(start, scene.getRoom(base.dx(15).dy(15)));
        assertSame(room(h, 2, 3), scene.getRoom(base.dx(-1)));
        // Same x and y but plane 0, so the lookup misses: the plane must match too.
        assertNull(scene.getRoom(new WorldPoint(base.getX(), base.getY(), 0)));
        assertNull(scene.getRoom(room(h, 6, 6).getBase().dx(16)));

        assertEquals(12, scene.findRooms(Room::isDoorway).size());
        assertTrue(room(h, 0, 2).isDoorway() && room(h, 4, 6).isDoorway());
        assertFalse(room(h, 0, 1).isDoorway() || room(h, 5, 0).isDoorway() || start.isDoorway());
        // Neighbours come west, south, north, east.
        assertEquals(List.of(room(h, 2, 3), room(h, 3, 2), room(h, 3, 4), room(h, 4, 3)), scene.getAdjacentRooms(start));

        // No route exists into an undiscovered room, while a route from a room to itself is just
        // that room.
        assertEquals(List.of(), scene.findPath(start, room(h, 5, 3)));
        assertEquals(List.of(start), scene.findPath(start, start));
        light(h, 4, 3, 3, 2);
        h.world.local.location = centre(5, 3);
        h.ticks(1);
        // Lighting (4, 3) and walking into (5, 3) discovers both, so the route runs back west
        // through (4, 3).
        assertEquals(List.of(room(h, 5, 3), room(h, 4, 3), start), scene.findPath(room(h, 5, 3), start));
        // Next to open: the undiscovered room nearest the start, then nearest the player
        assertSame(room(h, 3, 4), scene.findNextRoom().orElseThrow());
    }

    @Test
    void exploringLightsTheNodeOfTheRoomNearestTheRoomToOpen() throws Exception
    {
        Harness h = inside();
        light(h, 2, 3, 3, 2, 3, 4);
        // Three objects on the start room's east-west line: 35998 three tiles west, 36101 six
        // tiles east (still in the start room), 36102 nine tiles east (inside room (4, 3)); only
        // 36101 is used, the one in the current room on the side facing the one unlit neighbour
        // (4, 3).
        h.world.add(new GameObject(35998, Harness.START.dx(-3)));
        h.world.add(new GameObject(36101, Harness.START.dx(6)));
        h.world.add(new GameObject(36102, Harness.START.dx(9)));
        assertEquals(List.of("object 36101"), only("object", h.ticks(1)));

        // Until the wanted demi-boss is seen, an unopened doorway room next to the player comes first
        h.world.objects.clear();
        // Both objects lie in room (5, 3), 7 tiles either side of its middle, and the player
        // stands 5 tiles west of that middle in the same room.
        h.world.add(new GameObject(35999, centre(5, 3).dx(-7)));
        h.world.add(new GameObject(36101, centre(5, 3).dx(7)));
        h.world.local.location = centre(5, 3).dx(-5);
        assertEquals(List.of("object 36101"), only("object", h.ticks(1)));

        NPC dragon = h.world.addNpc(9033, centre(1, 3));
        h.ticks(1);
        // The dragon is seen for one tick and then removed; its room stays marked, so the next
        // tick turns west towards it.
        h.world.npcs.remove(dragon);
        assertEquals(List.of("object 35999"), only("object", h.ticks(1)));
    }

    @Test
    void exploringFurtherWalksToTheNearestRoomTeleportsWhenFarAndEndsAtTheStart() throws Exception
    {
        Harness h = inside();
        // Leaves rooms (5, 3), (0, 0) and (6, 2) unlit; from the start, (5, 3) is the nearest of
        // them, reached through room (4, 3).
        lightAllBut(h, 5, 3, 0, 0, 6, 2);
        h.world.give(23869, 1);
        assertEquals(DEMI_BOSS_EXPLORE, step(h, DEMI_BOSS_EXPLORE));
        assertEquals(List.of("walk to " + centre(4, 3)), only("walk", h.ticks(1)));
        assertSame(room(h, 5, 3), ctx(h).getTargetRoom());

        // A room nearer than any other is passed over while it is a doorway room
        light(h, 5, 3);
        // From (5, 2), room (6, 2) is the next one over, yet the target becomes (0, 0).
        h.world.local.location = centre(5, 2);
        h.ticks(1);
        assertSame(room(h, 0, 0), ctx(h).getTargetRoom());

        // Room (6, 6) is far from (0, 0), so the carried TELEPORT item is used instead of a walk.
        h.world.local.location = centre(6, 6);
        h.world.give(TELEPORT, 1);
        assertEquals(List.of("item " + TELEPORT), only("item", h.ticks(1)));

        light(h, 0, 0, 6, 2);
        h.ticks(1);
        assertSame(ctx(h).getScene().getStartRoom(), ctx(h).getTargetRoom());
        h.world.local.location = Harness.START;
        // With no room left to light, the target is the start room, and standing there moves the
        // run on to preparing.
        assertEquals(PREPARE_BOSS_FIGHT, tick(h));
    }

    @Test
    void pathingToTheDemiBossWalksToItsRoomOrTheNearestDoorwayRoom() throws Exception
    {
        Harness h = inside();
        ctx(h).setMode(DEMI_BOSS_EXPLORE);
        // START.dx(38).dy(-4), inside room (5, 3) near its east edge; no demi-boss has been seen
        // yet, so the walk goes to room (6, 3).
        h.world.local.location = centre(5, 3).dx(6).dy(-4);
        assertEquals(List.of("walk to " + centre(6, 3)), only("walk", h.ticks(1)));

        NPC dragon = h.world.addNpc(9033, centre(1, 3));
        h.ticks(1);
        h.world.npcs.remove(dragon);
        // With the dragon's room known to be (1, 3) but room (2, 3) not yet discovered, the walk
        // stops in the start room.
        assertEquals(List.of("walk to " + Harness.START), only("walk", h.ticks(1)));
        h.world.give(TELEPORT, 1);
        assertEquals(List.of("item " + TELEPORT), only("item", h.ticks(1)));

        light(h, 2, 3);
        h.world.local.location = Harness.START;
        assertEquals(List.of("walk to " + centre(2, 3)), only("walk", h.ticks(1)));
        // Once (2, 3) is lit, the walk goes there and the target is the dragon's room (1, 3);
        // inside it no walk is sent.
        assertSame(room(h, 1, 3), ctx(h).getTargetRoom());
        h.world.local.location = centre(1, 3);
        assertEquals(List.of(), only("walk", h.ticks(1)));
    }

    @Test
    void thePlannerKeepsTheRouteThroughDiscoveredRoomsThatTheOverlayDraws() throws Exception
    {
        Harness h = inside();
        h.set("showDebugOverlay", true);
        lightAllBut(h, 5, 3, 0, 0);
        h.world.give(23869, 1);
        ctx(h).setMode(DEMI_BOSS_EXPLORE);
        // Two ticks: the first sets the target room, the second builds the route the overlay
        // reads.
        h.ticks(2);
        assertEquals(List.of(room(h, 3, 3), room(h, 4, 3), room(h, 5, 3)), ctx(h).getExploreRooms());

        // The frame's middle pixel, (382, 251), is where the player is drawn.
        BufferedImage frame = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        h.get(OverlayManager.class).render(g);
        g.dispose();
        // 6 pixels a tile from the player at the middle: route room (4, 3) yellow over cyan, (4, 2) not
        assertTrue(new Color(frame.getRGB(382 + 96, 251)).getRed() > 0);
        assertEquals(0, new Color(frame.getRGB(382 + 96, 251 + 96)).getRed());

        h.world.local.location = centre(4, 3);
        h.ticks(1);
        // Once the player is in (4, 3), the route starts there and the start room drops off.
        assertEquals(List.of(room(h, 4, 3), room(h, 5, 3)), ctx(h).getExploreRooms());
    }

    @Test
    void theStageMovesAPreparedRunByItselfToAfkAndTheBossRoomDoor() throws Exception
    {
        Harness h = inside();
        h.set("makeArmour", false).set("fishGoal", 0);
        h.world.give(23900, 1);
        h.world.give(23866, 21);
        h.give(23874, 9);
        h.world.add(new GameObject(37339, Harness.START.dx(2)));
        // Each tick moves the run exactly one mode on, from crafting through exploring and
        // preparing to AFK.
        assertEquals(List.of(FIRST_ROTATION_CREATE, DEMI_BOSS_EXPLORE, PREPARE_BOSS_FIGHT, AFK), List.of(tick(h), tick(h), tick(h), tick(h)));
        // In AFK the next tick uses the object two tiles east of START.
        assertEquals(List.of("object 37339"), only("object", h.ticks(1)));
        assertNull(ctx(h).getTargetDemiBoss());
    }

    @Test
    void theFirstRotationCraftsOnceTheShardsAreInAndGivesUpOnAFullMazeOrAMagicBoss() throws Exception
    {
        Harness h = inside();
        h.world.give(23866, 20);
        assertEquals(FIRST_ROTATION_EXPLORE, step(h, FIRST_ROTATION_EXPLORE));
        // With 20 and then 21 of item 23866 the run keeps exploring; 41 makes it switch to
        // crafting.
        h.world.inventory.get(0).quantity = 21;
        NPC rat = h.world.addNpc(9026, centre(5, 5));
        assertEquals(FIRST_ROTATION_EXPLORE, step(h, FIRST_ROTATION_EXPLORE));
        h.world.inventory.get(0).quantity = 41;
        assertEquals(FIRST_ROTATION_CREATE, step(h, FIRST_ROTATION_EXPLORE));
        // A live 9026 two tiles from START keeps the run exploring even at 41, so it is killed
        // before the boss part.
        rat.location = Harness.START.dx(2);
        assertEquals(FIRST_ROTATION_EXPLORE, step(h, FIRST_ROTATION_EXPLORE));
        rat.dead = true;

        NPC boss = h.world.addNpc(9021, centre(3, 6));
        // The boss's overhead icon is read from overheadIcons as a HeadIcon ordinal.
        boss.overheadIcons = new short[] {(short) HeadIcon.MAGIC.ordinal()};
        h.world.varbits.put(9177, 1);
        assertEquals(BOSS_FIGHT, step(h, FIRST_ROTATION_EXPLORE));
        h.world.varbits.put(9177, 0);
        h.set("makeT3Offhand", true);
        // Against a magic-protected boss the run crafts when makeT3Offhand is on and gives up when
        // it is off.
        assertEquals(FIRST_ROTATION_CREATE, step(h, FIRST_ROTATION_EXPLORE));
        h.set("makeT3Offhand", false);
        assertEquals(GIVE_UP, step(h, FIRST_ROTATION_EXPLORE));

        boss.overheadIcons[0] = (short) HeadIcon.RANGED.ordinal();
        h.world.inventory.clear();
        assertEquals(FIRST_ROTATION_EXPLORE, step(h, FIRST_ROTATION_EXPLORE));
        // Lighting every room leaves nothing to explore, which also gives up.
        lightAllBut(h);
        assertEquals(GIVE_UP, step(h, FIRST_ROTATION_EXPLORE));
    }

    @Test
    void demiBossExploringGoesHomeToPrepareOrToCraftTheTier3Staff() throws Exception
    {
        Harness h = inside();
        h.world.give(23879, 1);
        assertEquals(FIRST_ROTATION_CREATE, step(h, FIRST_ROTATION_CREATE));
        h.world.inventory.clear();
        // Crafting lasts while 23879 is carried and ends once the inventory is empty.
        assertEquals(DEMI_BOSS_EXPLORE, step(h, FIRST_ROTATION_CREATE));
        h.set("makeT3Offhand", true);
        h.world.give(23899, 1);
        h.world.give(23869, 1);
        assertEquals(DEMI_BOSS_EXPLORE, step(h, DEMI_BOSS_EXPLORE));
        h.set("goHomeT3", true);
        h.world.local.location = centre(4, 3);
        // With goHomeT3 on, the switch to crafting the staff waits until the player stands on
        // START; in room (4, 3) the run stays exploring.
        assertEquals(DEMI_BOSS_EXPLORE, step(h, DEMI_BOSS_EXPLORE));
        h.world.local.location = Harness.START;
        assertEquals(CREATING_T3_STAFF, step(h, DEMI_BOSS_EXPLORE));
        assertEquals(CREATING_T3_STAFF, step(h, CREATING_T3_STAFF));
        h.world.inventory.clear();
        h.world.give(23900, 1);
        // Carrying only 23900, the item ready() in MazeTasksTest wears as the tier 3 staff, ends
        // the staff craft.
        assertEquals(DEMI_BOSS_EXPLORE, step(h, CREATING_T3_STAFF));
    }

    @Test
    void extraFoodAndPreparingLeadToEachOtherOrToAfk() throws Exception
    {
        Harness h = inside();
        // Five rooms of the bottom row stay unlit; lighting (0, 0) as well makes the run prepare,
        // and emptying the inventory sends it back for food.
        lightAllBut(h, 0, 0, 1, 0, 2, 0, 4, 0, 5, 0);
        h.world.give(23872, 4);
        assertEquals(EXTRA_FOOD_EXPLORE, step(h, EXTRA_FOOD_EXPLORE));
        light(h, 0, 0);
        assertEquals(PREPARE_BOSS_FIGHT, step(h, EXTRA_FOOD_EXPLORE));
        h.world.inventory.clear();
        assertEquals(EXTRA_FOOD_EXPLORE, step(h, EXTRA_FOOD_EXPLORE));

        // Tier 3 staff and bow made, no raw fish
        h = inside();
        h.set("makeT3Offhand", true);
        h.world.give(23900, 1);
        h.world.give(23903, 1);
        assertEquals(EXTRA_FOOD_EXPLORE, step(h, PREPARE_BOSS_FIGHT));
        // Object 36068 two tiles from START keeps the run preparing; without it, and with four
        // rooms unlit, the run goes AFK.
        h.world.add(new GameObject(36068, Harness.START.dx(2)));
        assertEquals(PREPARE_BOSS_FIGHT, step(h, PREPARE_BOSS_FIGHT));
        h.world.objects.clear();
        lightAllBut(h, 0, 0, 1, 0, 2, 0, 4, 0);
        assertEquals(AFK, step(h, PREPARE_BOSS_FIGHT));
        // Swapping the carried 23900 for 23899 sends the run after the dragon again.
        h.world.inventory.get(0).id = 23899;
        assertEquals(DEMI_BOSS_EXPLORE, step(h, PREPARE_BOSS_FIGHT));
        assertSame(DemiBoss.DRAGON, ctx(h).getTargetDemiBoss());
    }
}
