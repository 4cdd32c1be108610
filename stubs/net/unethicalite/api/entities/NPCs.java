// Stand-in for the client API's NPCs: searches the NPCs of the world.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import standin.Nearest;

public final class NPCs
{
	private NPCs()
	{
	}

	public static List<NPC> getAll(Predicate<NPC> filter)
	{
		return Nearest.all(Nearest.world().npcs, filter);
	}

	public static NPC getNearest(Predicate<NPC> filter)
	{
		return Nearest.to(Players.getLocal(), Nearest.world().npcs, filter);
	}

	public static NPC getNearest(int... ids)
	{
		return getNearest(n -> Arrays.stream(ids).anyMatch(id -> id == n.getId()));
	}

	public static NPC getNearest(WorldPoint from, Predicate<NPC> filter)
	{
		return Nearest.to(from, Nearest.world().npcs, filter);
	}
}
