package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.runelite.api.GameObject;
import net.runelite.api.coords.WorldPoint;
import standin.GameWorld;
import standin.PluginLoader;

class StartTest
{
    @Test
    void startedPluginUsesTheEntranceOnAGameTick() throws Exception
    {
        GameWorld world = new GameWorld();
        world.setLocal("Squire", new WorldPoint(3030, 6124, 1));
        world.add(new GameObject(37340, new WorldPoint(3032, 6126, 1)));
        PluginLoader<SquireGauntlet> loader = PluginLoader.load(SquireGauntlet.class, world);

        loader.plugin.start();
        loader.tick();

        assertTrue(world.actions.contains("object 37340: option 0"), world.actions.toString());
        assertEquals("Starting a gauntlet", loader.plugin.getManager().getCurrentTask());
        loader.plugin.forceStop();
    }
}
