// Stand-in helper: the client API's "nearest" and "all" searches over what the world holds.
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Locatable;
import net.unethicalite.client.Static;

public final class Nearest
{
	private Nearest()
	{
	}

	public static GameWorld world()
	{
		return (GameWorld) Static.getClient();
	}

	public static <T> List<T> all(List<? extends T> list, Predicate<? super T> filter)
	{
		synchronized (world())
		{
			return list.stream().filter(filter).collect(Collectors.toList());
		}
	}

	public static <T extends Locatable> T to(Locatable from, List<? extends T> list, Predicate<? super T> filter)
	{
		if (from == null)
		{
			return null;
		}
		// Distance comes from WorldPoint.distanceTo, and a tie goes to the entity earliest in the
		// list.
		return all(list, filter).stream().min(Comparator.comparingInt(e -> e.getWorldLocation().distanceTo(from))).orElse(null);
	}
}
