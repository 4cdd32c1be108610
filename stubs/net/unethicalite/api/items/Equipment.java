// Stand-in for the client API's Equipment: what the world's local player wears.
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import standin.Nearest;

public final class Equipment
{
	private Equipment()
	{
	}

	static List<Integer> ids(int... ids)
	{
		return Arrays.stream(ids).boxed().collect(Collectors.toList());
	}

	public static List<Item> getAll()
	{
		synchronized (Nearest.world())
		{
			return new ArrayList<>(Nearest.world().equipment.values());
		}
	}

	public static Item fromSlot(EquipmentInventorySlot slot)
	{
		return Nearest.world().equipment.get(slot);
	}

	public static boolean contains(Collection<Integer> ids)
	{
		return getAll().stream().anyMatch(i -> ids.contains(i.getId()));
	}

	public static boolean contains(int... ids)
	{
		return contains(ids(ids));
	}
}
