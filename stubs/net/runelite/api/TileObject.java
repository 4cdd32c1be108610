// Stand-in for RuneLite's TileObject: an object of the scene.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import standin.Entity;

public class TileObject extends Entity
{
	public TileObject(int id, WorldPoint location)
	{
		super(id, location);
	}

	/** The scene point a click on the object goes to. */
	public Point menuPoint()
	{
		return new Point(location.getX(), location.getY());
	}

	@Override
	protected String kind()
	{
		return "object";
	}
}
