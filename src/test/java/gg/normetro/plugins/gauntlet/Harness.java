package gg.normetro.plugins.gauntlet;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.config.ConfigManager;
import standin.GameWorld;
import standin.PluginLoader;

/**
 * Test helper: a seeded world with the plug-in loaded through the loader, as the client does.
 */
public final class Harness
{
    /** Outside, beside the gauntlet's entrance. */
    public static final WorldPoint LOBBY = new WorldPoint(3030, 6124, 1);
    /** The middle of the maze's start room when the player enters at START. */
    public static final WorldPoint START = new WorldPoint(1912, 5656, 1);

    public final GameWorld world = new GameWorld();
    public final PluginLoader<SquireGauntlet> loader;
    public final SquireGauntlet plugin;

    public Harness(WorldPoint at) throws ReflectiveOperationException
    {
        world.setLocal("Squire", at);
        world.setLevel(Skill.HITPOINTS, 99);
        world.setLevel(Skill.PRAYER, 77);
        loader = PluginLoader.load(SquireGauntlet.class, world);
        plugin = loader.plugin;
    }

    /** Puts the player inside the gauntlet, in the start room. */
    public static Harness inside() throws ReflectiveOperationException
    {
        Harness h = new Harness(START);
        h.world.varbits.put(9178, 1);
        return h;
    }

    public Harness set(String key, Object value)
    {
        loader.get(ConfigManager.class).setConfiguration("squiregauntlet", key, value);
        return this;
    }

    public <T> T get(Class<T> type)
    {
        return loader.get(type);
    }

    /** Sends n ticks and returns what the plug-in did to the game meanwhile. */
    public List<String> ticks(int n)
    {
        int from = world.actions.size();
        for (int i = 0; i < n; i++)
        {
            loader.tick();
        }
        return world.actionsSince(from);
    }

    /** Puts the item into n inventory slots, one in each. */
    public void give(int id, int n)
    {
        for (int i = 0; i < n; i++)
        {
            world.give(id, 1);
        }
    }

    /** The actions without the key presses the plug-in sends, from another thread, when idle. */
    public static List<String> withoutKeys(List<String> actions)
    {
        return actions.stream().filter(a -> !a.startsWith("key ")).collect(Collectors.toList());
    }

    public String currentTask()
    {
        return plugin.getManager().getCurrentTask();
    }
}
