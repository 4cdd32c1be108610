// Stand-in for RuneLite's TileObject: an object of the scene.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import standin.Entity;

public class TileObject extends Entity
{
	public TileObject(int id, WorldPoint location)
	{
		super(id, location);
	}

	/** The scene tile a click on the object goes to. */
	public Point menuPoint()
	{
		ScenePoint p = ScenePoint.fromWorld(location);
		return new Point(p.getX(), p.getY());
	}

	@Override
	protected String kind()
	{
		return "object";
	}
}
