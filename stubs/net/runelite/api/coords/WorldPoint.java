// Stand-in for RuneLite's WorldPoint: a tile of the game world (x, y, plane).
package net.runelite.api.coords;

import java.util.Objects;

import net.runelite.api.Locatable;

public final class WorldPoint implements Locatable
{
	private final int x;
	private final int y;
	private final int plane;

	public WorldPoint(int x, int y, int plane)
	{
		this.x = x;
		this.y = y;
		this.plane = plane;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getPlane()
	{
		return plane;
	}

	public WorldPoint dx(int dx)
	{
		return new WorldPoint(x + dx, y, plane);
	}

	public WorldPoint dy(int dy)
	{
		return new WorldPoint(x, y + dy, plane);
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return this;
	}

	/**
	 * Tiles to walk in eight directions; another plane is out of reach.
	 */
	@Override
	public int distanceTo(Locatable other)
	{
		WorldPoint p = other.getWorldLocation();
		if (p.plane != plane)
		{
			return Integer.MAX_VALUE;
		}
		return Math.max(Math.abs(p.x - x), Math.abs(p.y - y));
	}

	public float distanceToHypotenuse(WorldPoint other)
	{
		return (float) Math.hypot(other.x - x, other.y - y);
	}

	public WorldArea toWorldArea()
	{
		return new WorldArea(this, 1, 1);
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof WorldPoint && ((WorldPoint) o).x == x && ((WorldPoint) o).y == y && ((WorldPoint) o).plane == plane;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(x, y, plane);
	}

	@Override
	public String toString()
	{
		return "(" + x + ", " + y + ", " + plane + ")";
	}
}
