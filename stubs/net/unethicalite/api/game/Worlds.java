// Stand-in for the client API's Worlds: the world list and the world hopper.
package net.unethicalite.api.game;

import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.World;
import net.unethicalite.api.commons.Rand;
import standin.Nearest;

public final class Worlds
{
	private Worlds()
	{
	}

	public static World getCurrentWorld()
	{
		return Nearest.world().currentWorld;
	}

	/** A random world of those that pass the filter; null when none does. */
	public static World getRandom(Predicate<World> filter)
	{
		List<World> matching = Nearest.all(Nearest.world().worlds, filter);
		return matching.isEmpty() ? null : matching.get(Rand.nextInt(0, matching.size()));
	}

	public static void hopTo(World world)
	{
		Nearest.world().act("hop to " + world);
	}

	public static boolean isHopperOpen()
	{
		return Nearest.world().hopperOpen;
	}

	public static void openHopper()
	{
		Nearest.world().act("open world hopper");
	}
}
