// Stand-in for the client API's Players.
package net.unethicalite.api.entities;

import java.util.List;

import net.runelite.api.Player;
import standin.Nearest;

public final class Players
{
	private Players()
	{
	}

	public static Player getLocal()
	{
		return Nearest.world().local;
	}

	/** Every player in the scene, the local one too. */
	public static List<Player> getAll()
	{
		return Nearest.all(Nearest.world().players, p -> true);
	}
}
