// Stand-in for RuneLite's GroundObject: an object lying flat on a tile (a floor tile).
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GroundObject extends TileObject
{
	public GroundObject(int id, WorldPoint location)
	{
		super(id, location);
	}
}
