// Stand-in for RuneLite's TileItem: an item lying on the ground.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;
import standin.Entity;
import standin.GameWorld;

public class TileItem extends Entity
{
	public TileItem(int id, WorldPoint location)
	{
		super(id, location);
	}

	/** Null once the item is no longer on the ground. */
	public Tile getTile()
	{
		return ((GameWorld) Static.getClient()).groundItems.contains(this) ? Tiles.getAt(location) : null;
	}

	@Override
	protected String kind()
	{
		return "ground item";
	}
}
