// Stand-in for RuneLite's GameObject: a solid object of the scene (a rock, a tree, a door).
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject
{
	public GameObject(int id, WorldPoint location)
	{
		super(id, location);
	}
}
