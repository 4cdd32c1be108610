// Stand-in for the client API's Inventory: the 28 slots of the world's inventory.
package net.unethicalite.api.items;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import standin.Nearest;

public final class Inventory
{
	private Inventory()
	{
	}

	private static List<Item> items(Predicate<Item> filter)
	{
		return Nearest.all(Nearest.world().inventory, filter);
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return items(filter).stream().findFirst().orElse(null);
	}

	public static Item getFirst(Collection<Integer> ids)
	{
		return getFirst(i -> ids.contains(i.getId()));
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(Equipment.ids(ids));
	}

	/** Counts slots, or the whole stacks when stacks is true. */
	public static int getCount(boolean stacks, Collection<Integer> ids)
	{
		return items(i -> ids.contains(i.getId())).stream().mapToInt(i -> stacks ? i.getQuantity() : 1).sum();
	}

	public static int getCount(Collection<Integer> ids)
	{
		return getCount(false, ids);
	}

	public static int getCount(int... ids)
	{
		return getCount(false, Equipment.ids(ids));
	}

	public static int getCount(Predicate<Item> filter)
	{
		return items(filter).size();
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(Collection<Integer> ids)
	{
		return getFirst(ids) != null;
	}

	public static int getFreeSlots()
	{
		return 28 - Nearest.world().inventory.size();
	}

	public static boolean isFull()
	{
		return getFreeSlots() <= 0;
	}
}
