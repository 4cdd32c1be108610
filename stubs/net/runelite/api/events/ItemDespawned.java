// Stand-in for RuneLite's ItemDespawned event.
package net.runelite.api.events;

import net.runelite.api.TileItem;

public class ItemDespawned
{
	private final TileItem item;

	public ItemDespawned(TileItem item)
	{
		this.item = item;
	}

	public TileItem getItem()
	{
		return item;
	}
}
