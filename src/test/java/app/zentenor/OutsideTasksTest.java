package app.zentenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.Harness;
import net.runelite.api.ChatMessageType;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.unethicalite.api.magic.SpellBook;

/** The tasks that act outside the gauntlet (mode OUTSIDE), run by the plug-in as the loader joins it. */
class OutsideTasksTest
{
    private static final String ENTRANCE = "object 37340: option 0";

    private static Harness outside(Object... config) throws ReflectiveOperationException
    {
        Harness h = new Harness(Harness.LOBBY);
        h.world.runEnabled = true;
        for (int i = 0; i < config.length; i += 2)
        {
            h.set((String) config[i], config[i + 1]);
        }
        h.plugin.start();
        return h;
    }

    private static GameObject add(Harness h, int id, int dx)
    {
        return h.world.add(new GameObject(id, Harness.LOBBY.dx(dx)));
    }

    /** The actions since, less the key presses the plug-in sends against idling. */
    private static List<String> since(Harness h, int from)
    {
        return Harness.withoutKeys(h.world.actionsSince(from));
    }

    private static List<String> ticks(Harness h, int n)
    {
        int from = h.world.actions.size();
        h.ticks(n);
        return since(h, from);
    }

    /** One action, with the prefix; what follows it is a hidden string. */
    private static void one(String prefix, List<String> acts)
    {
        assertEquals(1, acts.size(), acts.toString());
        assertTrue(acts.get(0).startsWith(prefix), acts.toString());
    }

    private static <T extends Task> T task(Harness h, Class<T> type)
    {
        return type.cast(h.plugin.getManager().getTasks().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    /** A hidden string as the plug-in holds it: read, never decoded here. */
    private static String hidden(Class<?> type, int i) throws ReflectiveOperationException
    {
        Field f = type.getDeclaredField("STRINGS");
        f.setAccessible(true);
        return ((String[]) f.get(null))[i];
    }

    private static void put(Object owner, String name, Object value) throws ReflectiveOperationException
    {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private static void other(Harness h)
    {
        h.world.players.add(new Player("Other", Harness.LOBBY));
    }

    private static NPC pet(Harness h) throws ReflectiveOperationException
    {
        NPC pet = h.world.addNpc(8737, Harness.LOBBY.dx(1));
        pet.actions = new String[] {hidden(PetPickupTask.class, 1)};
        return pet;
    }

    @Test
    void startGauntletUsesTheEntranceThenSleeps() throws Exception
    {
        Harness h = outside();
        add(h, 37340, 2);
        assertEquals(List.of(ENTRANCE), ticks(h, 1));
        assertEquals("Starting a gauntlet", h.currentTask());
        assertEquals(List.of(), ticks(h, 10));
        assertEquals(List.of(ENTRANCE), ticks(h, 1));
    }

    @Test
    void startGauntletAnswersTheDialogChoosesTheModeWaitsAndStandsAside() throws Exception
    {
        Harness h = outside("corruptedMode", true);
        add(h, 37340, 2);
        h.world.dialogContinue = true;
        assertEquals(List.of("continue dialog"), ticks(h, 1));
        h.world.dialogOptions.add(hidden(StartGauntletTask.class, 0));
        one("choose option ", ticks(h, 1));
        h.world.dialogOptions.clear();
        h.world.dialogContinue = false;
        assertEquals(List.of("object 37340: option 1"), ticks(h, 1));

        // waitAfterAttempt: 10 ticks of sleep, then 20 to 99 of waiting (walking keeps the random walk quiet)
        h = outside("waitAfterAttempt", true);
        add(h, 37340, 2);
        h.world.local.moving = true;
        h.world.destination = Harness.LOBBY.dx(20);
        assertEquals(List.of(ENTRANCE), ticks(h, 1));
        int waited = 0;
        while (!ticks(h, 1).contains(ENTRANCE) && waited < 200)
        {
            waited++;
        }
        assertTrue(waited >= 30 && waited < 110, "waited " + waited);

        StartGauntletTask start = task(h, StartGauntletTask.class);
        h.set("alching", "7").set("waitAfterAttempt", false);
        h.world.give(7, 1);
        assertTrue(start.run());
        h.world.castable.add(SpellBook.Standard.HIGH_LEVEL_ALCHEMY);
        assertFalse(start.run());
    }

    @Test
    void lootingOpensTheRewardChest() throws Exception
    {
        Harness h = outside();
        h.world.varbits.put(9179, 1);
        add(h, 37341, 3);
        one("object 37341: ", ticks(h, 1));
        assertEquals("Looting", h.currentTask());
    }

    @Test
    void lootingWaitsForTheChestAndLetsTheHopGoFirst() throws Exception
    {
        Harness h = outside("hopUntilEmpty", true);
        add(h, 37341, 3);
        h.world.varbits.put(9179, 1);
        LootingTask looting = task(h, LootingTask.class);
        int before = h.world.actions.size();
        h.world.local.moving = true;
        assertTrue(looting.run());
        h.world.local.moving = false;
        assertEquals(List.of(), since(h, before));
        other(h);
        assertFalse(looting.run());
    }

    @Test
    void depositOpensTheBoxThenDepositsEverything() throws Exception
    {
        Harness h = outside("deposit", true);
        add(h, 36086, 2);
        h.give(995, 19);
        assertEquals(List.of("object 36086: option 0"), ticks(h, 1));
        h.world.depositBoxOpen = true;
        assertEquals(List.of("deposit inventory", "close deposit box"), ticks(h, 3));
        assertEquals("Depositing", h.currentTask());
    }

    @Test
    void depositNeedsTheSwitchTwoItemsAndFewerThanTenFreeSlots() throws Exception
    {
        Harness h = outside();
        add(h, 36086, 2);
        DepositTask deposit = task(h, DepositTask.class);
        h.give(995, 19);
        assertFalse(deposit.run());
        h.set("deposit", true);
        h.world.inventory.remove(18);
        assertFalse(deposit.run());
        h.world.inventory.subList(1, 18).clear();
        h.world.depositBoxOpen = true;
        assertFalse(deposit.run());
        h.world.give(995, 1);
        assertTrue(deposit.run());
    }

    @Test
    void worldHopOpensTheHopperHopsAndResetsTheCountOnceTheWorldChanged() throws Exception
    {
        Harness h = outside("hopAfterKills", 2);
        h.world.varbits.put(9179, 1);
        h.world.worlds.addAll(List.of(new World(301, 0), new World(302, 0)));
        h.world.currentWorld = h.world.worlds.get(0);
        h.plugin.setActionCount(2);
        assertEquals(List.of("open world hopper"), ticks(h, 1));
        h.world.hopperOpen = true;
        assertEquals(List.of("hop to world 302"), ticks(h, 1));
        h.world.currentWorld = h.world.worlds.get(1);
        assertEquals(List.of(), ticks(h, 2));
        assertEquals(0, h.plugin.getActionCount());
    }

    @Test
    void worldHopWaitsItsTurnAndPicksOnlyAPlainMembersWorldOfTheSameLocation() throws Exception
    {
        Harness h = outside("hopAfterKills", 1, "delayHopIfEmpty", true);
        h.plugin.setActionCount(1);
        h.world.hopperOpen = true;
        List<World> w = h.world.worlds;
        for (int i = 0; i < 9; i++)
        {
            w.add(new World(301 + i, i == 2 ? 1 : 0));
        }
        w.get(1).members = false;
        w.get(3).allPkWorld = true;
        w.get(4).pvpArena = true;
        w.get(5).league = true;
        w.get(6).tournament = true;
        w.get(7).questSpeedRun = true;
        h.world.currentWorld = w.get(0);
        WorldHopTask hop = task(h, WorldHopTask.class);
        other(h);
        assertEquals(List.of(), ticks(h, 1));
        h.world.varbits.put(9179, 1);
        h.world.players.remove(1);
        assertEquals(List.of(), ticks(h, 1));
        other(h);
        assertEquals(List.of("hop to world 309", "hop to world 309", "hop to world 309"), ticks(h, 3));
        h.plugin.setPaused(true);
        assertFalse(hop.run());
        h.plugin.setPaused(false);
        h.get(TaskContext.class).setMode(ExploreMode.FIRST_ROTATION_EXPLORE);
        assertFalse(hop.run());
    }

    @Test
    void chatMessageNowOnlyReArmsTheReply() throws Exception
    {
        // its strings are hidden and blank: a chat message matches the blank marker first, so it
        // sets no reply and only lets the next pending reply be typed
        Harness h = outside("enableChatting", true, "messagesAfterLoot", "gz:ty", "messagesAfterChat", "hi:hello");
        h.loader.post(new ChatMessage(ChatMessageType.PUBLICCHAT, "hi squire, gz"));
        assertEquals(List.of(), ticks(h, 8));
        ChatTask chat = task(h, ChatTask.class);
        put(chat, "pendingMessage", "hello");
        put(chat, "replyDelay", 2);
        assertEquals(List.of(), ticks(h, 2));
        assertEquals("Chatting", h.currentTask());
        assertEquals(List.of("type hello and enter"), ticks(h, 1));
        put(chat, "pendingMessage", "again");
        assertEquals(List.of(), ticks(h, 3));
        h.loader.post(new ChatMessage(ChatMessageType.PUBLICCHAT, "hi"));
        assertEquals(List.of("type again and enter"), ticks(h, 1));
    }

    @Test
    void petPickupTakesThePetThatFollowsUnlessBusy() throws Exception
    {
        Harness h = outside();
        NPC pet = pet(h);
        assertEquals(List.of(), ticks(h, 1));
        pet.interacting = h.world.local;
        NPC rat = h.world.addNpc(9026, Harness.LOBBY.dx(1));
        rat.interacting = h.world.local;
        assertEquals(List.of(), ticks(h, 1));
        rat.dead = true;
        one("npc 8737: ", ticks(h, 1));
        assertEquals("Picking up pet", h.currentTask());
    }

    @Test
    void turnOffPrayersActsFirstAndBlocks() throws Exception
    {
        Harness h = outside();
        add(h, 37340, 2);
        h.world.activePrayers.add(Prayer.PIETY);
        assertEquals(List.of("disable all prayers"), ticks(h, 1));
        assertEquals("Turning off prayers", h.currentTask());
        h.world.activePrayers.clear();
        assertEquals(List.of(ENTRANCE), ticks(h, 1));
    }

    @Test
    void enableRunTurnsRunOnAndDrinksWithoutBlocking() throws Exception
    {
        Harness h = outside();
        add(h, 37340, 2);
        h.world.runEnabled = false;
        h.world.runEnergy = 16;
        assertEquals(List.of("toggle run", ENTRANCE), ticks(h, 1));
        int potion = NpcIdLists.POTIONS.get(0);
        EnableRunTask run = task(h, EnableRunTask.class);
        h.world.give(potion, 1);
        h.world.runEnergy = 10;
        int before = h.world.actions.size();
        assertTrue(run.run());
        h.world.staminaBoosted = true;
        assertFalse(run.run());
        h.world.staminaBoosted = false;
        h.world.runEnergy = 15;
        assertFalse(run.run());
        h.world.runEnergy = 16;
        h.world.runOrbShown = false;
        assertFalse(run.run());
        one("item " + potion + ": ", since(h, before));
    }

    @Test
    void walkToRandomTileWalksBesideTheEntranceThenSleeps() throws Exception
    {
        Harness h = outside("waitAfterAttempt", true);
        List<String> acts = ticks(h, 1);
        one("walk to ", acts);
        assertTrue(acts.get(0).matches("walk to \\(30(2[7-9]|3[0-7]), 612[45], 1\\)"), acts.toString());
        assertEquals("Walking to random tile", h.currentTask());
        assertEquals(List.of(), ticks(h, 100));
        one("walk to ", ticks(h, 1));
        h.world.local.moving = true;
        h.world.destination = Harness.LOBBY.dx(20);
        assertEquals(List.of(), ticks(h, 101));
    }

    @Test
    void outsidePrioritiesAndTheOnlyHandlePrayersSwitch() throws Exception
    {
        Harness h = outside("hopUntilEmpty", true);
        add(h, 37340, 2);
        h.world.varbits.put(9179, 1);
        h.world.currentWorld = new World(301, 0);
        other(h);
        NPC pet = pet(h);
        pet.interacting = h.world.local;
        one("npc 8737: ", ticks(h, 1));
        pet.interacting = null;
        assertEquals(List.of("open world hopper"), ticks(h, 1));

        h = outside("onlyHandlePrayers", true);
        add(h, 37340, 2);
        h.world.activePrayers.add(Prayer.PIETY);
        h.world.runEnabled = false;
        assertEquals(List.of("disable all prayers", "toggle run"), ticks(h, 1));
        assertEquals(List.of("Handling prayers", "Enabling Run"), h.plugin.getManager().getActedTasks());
        assertTrue(h.world.showMouseCross);
    }
}
