package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import app.zentenor.ExploreMode;
import app.zentenor.NpcTimerTracker;
import app.zentenor.PathOverlay;
import app.zentenor.Room;
import app.zentenor.TaskContext;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;
import net.runelite.api.ChatMessageType;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.ui.overlay.OverlayManager;

class PluginJobsTest
{
    @Test
    void startAddsOverlaysAndRunsTasksUntilStopped() throws Exception
    {
        Harness h = Harness.inside();
        OverlayManager overlays = h.get(OverlayManager.class);
        TaskContext context = h.get(TaskContext.class);
        NpcTimerTracker tracker = h.get(NpcTimerTracker.class);
        h.plugin.start();
        assertTrue(overlays.getOverlays().stream().anyMatch(GauntletInfoBox.class::isInstance));
        assertTrue(overlays.getOverlays().stream().anyMatch(PathOverlay.class::isInstance));

        assertTrue(h.ticks(2).contains("toggle run"));
        assertTrue(context.isRunning());
        assertEquals(2, tracker.getTickCount());

        h.plugin.forceStop();
        assertTrue(overlays.getOverlays().isEmpty());
        assertFalse(context.isRunning());
        assertTrue(h.world.showMouseCross);
        settleKeys();
        assertEquals(List.of(), Harness.withoutKeys(h.ticks(3)));
        assertNull(context.getScene(), "the stopped context no longer follows the player in");
        assertEquals(0, tracker.getTickCount());
    }

    @Test
    void onlyGameMessagesReachTheCountsAndRuntimeGrowsOnTheLoginScreen() throws Exception
    {
        Harness h = new Harness(Harness.LOBBY);
        h.plugin.start();
        assertFalse(h.plugin.getStarted().isAfter(Instant.now()));

        String out = printed(() -> h.loader.post(new ChatMessage(ChatMessageType.PUBLICCHAT, "hello")));
        assertFalse(out.contains("onChatMessage"), out);
        h.loader.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "hello"));
        assertEquals(List.of(0, 0, 0), List.of(h.plugin.getKills(), h.plugin.getDeaths(), h.plugin.getActionCount()));

        // The runtime: 600 ms a tick on the login screen (or while active), none while logged in
        h.ticks(2);
        assertEquals(0, h.plugin.getAccumulatedTime());
        h.world.gameState = GameState.LOGIN_SCREEN;
        h.ticks(2);
        assertEquals(1200, h.plugin.getAccumulatedTime());
        h.plugin.forceStop();
        assertEquals(0, h.plugin.getAccumulatedTime());
    }

    @Test
    void stopsOnTheTickTheKillCountIsReached() throws Exception
    {
        Harness h = Harness.inside();
        h.plugin.start();
        h.ticks(1);
        assertTrue(h.plugin.isStarted(), "stopAtKc 0 means never, even at 0 kills");

        h.set("stopAtKc", 2);
        // Kills rise only through a game message whose hidden text is blank: set the counter.
        setField(h.plugin, "kills", 1);
        h.ticks(1);
        assertTrue(h.plugin.isStarted());
        setField(h.plugin, "kills", 2);
        settleKeys();
        assertEquals(List.of(), Harness.withoutKeys(h.ticks(1)), "no task runs on the stopping tick");
        assertFalse(h.plugin.isStarted());
        assertTrue(h.get(OverlayManager.class).getOverlays().isEmpty());
        assertEquals(0, h.plugin.getKills());
    }

    @Test
    void logsOutAfter350MinutesLoggedIn() throws Exception
    {
        Harness h = new Harness(Harness.LOBBY);
        h.plugin.start();
        assertFalse(h.ticks(1).contains("logout"));
        loggedInFor(h, 349);
        assertFalse(h.ticks(1).contains("logout"));
        loggedInFor(h, 351);
        assertTrue(h.ticks(1).contains("logout"));

        h.loader.post(new GameStateChanged(GameState.LOGGED_IN));
        assertTrue(h.ticks(1).contains("logout"), "LOGGED_IN alone is no new login");

        h.loader.post(new GameStateChanged(GameState.LOGIN_SCREEN));
        h.world.gameState = GameState.LOGIN_SCREEN;
        assertFalse(h.ticks(1).contains("logout"), "the login screen forgets the login time");

        loggedInFor(h, 351);
        h.loader.post(new GameStateChanged(GameState.LOGGING_IN));
        h.loader.post(new GameStateChanged(GameState.LOGGED_IN));
        h.world.gameState = GameState.LOGGED_IN;
        assertFalse(h.ticks(1).contains("logout"), "a new login restarts the count");
    }

    @Test
    void pressesBackspaceOnTheCanvasOnceIdlePastTheDelay() throws Exception
    {
        Harness h = new Harness(Harness.LOBBY);
        h.plugin.start();
        int from = h.world.actions.size();
        h.ticks(1);
        assertTrue(waitFor(() -> keys(h, from).size() == 3));
        assertEquals(List.of("key pressed 8", "key released 8", "key typed 8"), keys(h, from));

        int later = h.world.actions.size();
        h.ticks(1);
        h.world.keyboardIdleTicks = 13000;
        h.ticks(1);
        h.world.mouseIdleTicks = 13000;
        h.ticks(1);
        assertTrue(waitFor(() -> keys(h, later).size() >= 3));
        settleKeys();
        assertEquals(3, keys(h, later).size(), "only the tick with both idle times past the delay");

        // Each idle tick hands its key presses to the client's executor: no new thread a tick
        int threads = Thread.activeCount();
        h.ticks(10);
        assertTrue(Thread.activeCount() < threads + 5, "threads grew from " + threads + " to " + Thread.activeCount());
    }

    @Test
    void recordingChangeCancelledOnlyInARunAndOtherButtonsIgnored() throws Exception
    {
        Harness h = Harness.inside();
        h.plugin.start();
        RecordingChangeRequested before = new RecordingChangeRequested();
        h.loader.post(before);
        assertFalse(before.isCancelled());

        h.ticks(1);
        RecordingChangeRequested during = new RecordingChangeRequested();
        h.loader.post(during);
        assertTrue(during.isCancelled());

        h.loader.post(new ConfigButtonClicked("other", ""));
        assertFalse(SquireGauntlet.isActive(), "a button of another group toggles nothing");
    }

    @Test
    void refusedLicenceStopsThePluginOnceInTenMinutes() throws Exception
    {
        Harness h = new Harness(Harness.LOBBY);
        h.plugin.start();
        h.plugin.confirmAndStop();
        assertTrue(waitFor(() -> !h.plugin.isStarted()));
        assertTrue(waitFor(() -> h.get(OverlayManager.class).getOverlays().isEmpty()));

        h.plugin.start();
        h.plugin.confirmAndStop();
        settleKeys();
        assertTrue(h.plugin.isStarted(), "a second check within ten minutes is skipped");
    }

    @Test
    void infoBoxShowsTheRunAndInsideThePrayerAndDebugLines() throws Exception
    {
        Harness h = Harness.inside();
        h.world.addNpc(9021, Harness.START.dx(4)).overheadIcons = new short[]{1};
        h.world.varbits.put(6099, 400);
        h.plugin.start();
        h.plugin.setActionCount(3);
        h.ticks(1);
        GauntletInfoBox box = (GauntletInfoBox) h.get(OverlayManager.class).getOverlays().get(0);
        List<String> lines = infoLines(box);
        assertTrue(lines.contains(": " + h.get(TaskContext.class).getExploreMode()), lines.toString());
        assertTrue(lines.contains(": " + h.currentTask()), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.matches(": 00:00:0\\d")), lines.toString());
        assertTrue(lines.contains(": 03"), "completions and attempts " + lines);
        assertTrue(lines.contains(": 2"), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith(": R")), lines.toString());
        assertFalse(lines.stream().anyMatch(l -> l.contains("TIER_1_HELM")), lines.toString());

        h.set("showDebugInfoboxAll", true);
        lines = infoLines(box);
        assertTrue(lines.stream().anyMatch(l -> l.contains("TIER_1_HELM")), lines.toString());
        assertTrue(lines.contains("FISH: 20"), lines.toString());

        h.world.varbits.put(9178, 0);
        lines = infoLines(box);
        assertFalse(lines.contains(": 2") || lines.stream().anyMatch(l -> l.contains("TIER_1_HELM")), lines.toString());
        h.plugin.setPaintDisabled(true);
        assertNull(box.render(image().createGraphics()));
    }

    @Test
    void pathOverlayDrawsRoomsRouteTargetsAndHazardsWhenAskedFor() throws Exception
    {
        Harness h = Harness.inside();
        h.world.runEnabled = true;
        h.world.add(new GameObject(36064, Harness.START.dx(16)));
        h.world.add(new GameObject(36064, Harness.START.dy(20)));
        h.world.add(new GameObject(37339, Harness.START.dy(10)));
        h.plugin.start();
        h.plugin.setPaintDisabled(true);
        h.ticks(2);
        TaskContext context = h.get(TaskContext.class);
        Room start = context.getScene().getStartRoom();
        Room[][] rooms = context.getScene().getRooms();
        assertEquals(rooms[4][3], context.getTargetRoom(), "the harvest walk went east");
        assertEquals(0, drawn(h).getRGB(room(h, start).x, room(h, start).y), "nothing without showDebugOverlay");

        h.set("showDebugOverlay", true);
        BufferedImage img = drawn(h);
        assertEquals(Color.CYAN, at(img, room(h, rooms[3][4])), "discovered");
        assertEquals(Color.ORANGE, at(img, room(h, context.getScene().findNextRoom().orElseThrow())), "next");
        assertEquals(Color.WHITE, at(img, room(h, rooms[4][3])), "target room");
        assertEquals(Color.BLUE, at(img, tile(h, Harness.START.dx(16))), "target object");
        assertEquals(Color.CYAN, at(img, room(h, start)), "no route while first exploring");
        assertEquals(0, img.getRGB(tile(h, Harness.START.dy(7)).x, tile(h, Harness.START.dy(7)).y));

        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        img = drawn(h);
        assertFalse(Color.CYAN.equals(at(img, room(h, start))), "the route over the start room");
        Rectangle centre = tile(h, start.getCenter());
        assertTrue(hasOpaque(img, new Rectangle(centre.x - 6, centre.y - 24, 18, 24)), "route number 0");

        h.world.varbits.put(9177, 1);
        assertEquals(Color.YELLOW, at(drawn(h), tile(h, Harness.START.dy(7))), "hazard tile");
    }

    private static BufferedImage drawn(Harness h)
    {
        BufferedImage img = image();
        h.get(OverlayManager.class).render(img.createGraphics());
        return img;
    }

    /** Where a room's outline is drawn: the 12 x 12 tiles inside its walls. */
    private static Rectangle room(Harness h, Room room)
    {
        return Perspective.getLinePolyList(h.world, room.getBase().dx(2).dy(2), room.getBase().dx(13).dy(13)).get(0).getBounds();
    }

    private static Rectangle tile(Harness h, WorldPoint point)
    {
        return Perspective.getCanvasTilePoly(h.world, LocalPoint.fromWorld(h.world, point)).getBounds();
    }

    /** The colour on the middle of the outline's left side. */
    private static Color at(BufferedImage img, Rectangle outline)
    {
        return new Color(img.getRGB(outline.x, outline.y + outline.height / 2), true);
    }

    /** Inside a room only the text is opaque: the fills are translucent. */
    private static boolean hasOpaque(BufferedImage img, Rectangle area)
    {
        for (int x = area.x; x < area.x + area.width; x++)
        {
            for (int y = area.y; y < area.y + area.height; y++)
            {
                if (img.getRGB(x, y) >>> 24 == 255)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> infoLines(GauntletInfoBox box)
    {
        box.render(image().createGraphics());
        return box.getPanelComponent().getRenderedLines();
    }

    private static BufferedImage image()
    {
        return new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);
    }

    private static void loggedInFor(Harness h, int minutes) throws ReflectiveOperationException
    {
        setField(h.plugin, "loggedInSince", Instant.now().minus(minutes, ChronoUnit.MINUTES));
    }

    private static void setField(Object target, String name, Object value) throws ReflectiveOperationException
    {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static List<String> keys(Harness h, int from)
    {
        return h.world.actionsSince(from).stream().filter(a -> a.startsWith("key ")).collect(Collectors.toList());
    }

    /** Lets the key presses and licence checks sent to other threads land. */
    private static void settleKeys() throws InterruptedException
    {
        Thread.sleep(300);
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static String printed(Runnable action)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            action.run();
        }
        finally
        {
            System.setOut(old);
        }
        return buffer.toString();
    }
}
