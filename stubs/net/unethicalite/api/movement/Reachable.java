// Stand-in for the client API's Reachable.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldPoint;
import standin.Nearest;

public final class Reachable
{
	private Reachable()
	{
	}

	public static boolean isObstacle(WorldPoint p)
	{
		return Nearest.world().obstacles.contains(p);
	}
}
