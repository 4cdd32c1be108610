// The README's start: does the client's part and no more. It seeds a small world with the player
// outside beside the gauntlet's entrance, loads SquireGauntlet through the loader, starts it,
// sends game ticks and prints each task that acted and what it did to the game.
package standin;

import gg.normetro.plugins.gauntlet.SquireGauntlet;
import net.runelite.api.GameObject;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;

public final class Example
{
	private Example()
	{
	}

	public static void main(String[] args) throws Exception
	{
		GameWorld world = new GameWorld();
		world.setLocal("Squire", new WorldPoint(3030, 6124, 1));
		world.add(new GameObject(37340, new WorldPoint(3032, 6126, 1)));
		world.setLevel(Skill.HITPOINTS, 99);
		world.setLevel(Skill.PRAYER, 77);

		PluginLoader<SquireGauntlet> loader = PluginLoader.load(SquireGauntlet.class, world);
		loader.plugin.start();
		for (int tick = 1; tick <= 12; tick++)
		{
			int seen = world.actions.size();
			loader.tick();
			System.out.println("tick " + tick + ": " + loader.plugin.getManager().getActedTasks() + " " + world.actionsSince(seen));
		}
		loader.plugin.forceStop();
		System.exit(0);
	}
}
