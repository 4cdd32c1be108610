// Stand-in for RuneLite's ItemSpawned event.
package net.runelite.api.events;

import net.runelite.api.TileItem;

public class ItemSpawned
{
	private final TileItem item;

	public ItemSpawned(TileItem item)
	{
		this.item = item;
	}

	public TileItem getItem()
	{
		return item;
	}
}
