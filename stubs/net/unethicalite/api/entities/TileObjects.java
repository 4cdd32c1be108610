// Stand-in for the client API's TileObjects: searches the objects of the world.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.TileObject;
import standin.Nearest;

public final class TileObjects
{
	private TileObjects()
	{
	}

	public static List<TileObject> getAll(Predicate<TileObject> filter)
	{
		return Nearest.all(Nearest.world().objects, filter);
	}

	public static List<TileObject> getAll(int... ids)
	{
		return getAll(o -> Arrays.stream(ids).anyMatch(id -> id == o.getId()));
	}

	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		return Nearest.to(Players.getLocal(), Nearest.world().objects, filter);
	}

	public static TileObject getNearest(int... ids)
	{
		return getNearest(o -> Arrays.stream(ids).anyMatch(id -> id == o.getId()));
	}
}
