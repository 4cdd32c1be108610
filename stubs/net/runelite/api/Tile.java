// Stand-in for RuneLite's Tile.
package net.runelite.api;

public class Tile
{
	private final GroundObject groundObject;

	public Tile(GroundObject groundObject)
	{
		this.groundObject = groundObject;
	}

	public GroundObject getGroundObject()
	{
		return groundObject;
	}
}
