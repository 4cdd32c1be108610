// Stand-in for RuneLite's WorldArea: a rectangle of world tiles.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.WorldView;
import net.unethicalite.api.movement.Reachable;

public final class WorldArea
{
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final int plane;

	public WorldArea(WorldPoint southWest, int width, int height)
	{
		this.x = southWest.getX();
		this.y = southWest.getY();
		this.width = width;
		this.height = height;
		this.plane = southWest.getPlane();
	}

	/**
	 * From the south-west tile up to, not including, the north-east point.
	 */
	public WorldArea(WorldPoint southWest, WorldPoint northEast)
	{
		this(southWest, northEast.getX() - southWest.getX(), northEast.getY() - southWest.getY());
	}

	public WorldPoint getCenter()
	{
		return new WorldPoint(x + width / 2, y + height / 2, plane);
	}

	public boolean contains(WorldPoint p)
	{
		return p.getPlane() == plane && p.getX() >= x && p.getX() < x + width && p.getY() >= y && p.getY() < y + height;
	}

	public List<WorldPoint> toWorldPointList()
	{
		List<WorldPoint> list = new ArrayList<>();
		for (int i = 0; i < width; i++)
		{
			for (int j = 0; j < height; j++)
			{
				list.add(new WorldPoint(x + i, y + j, plane));
			}
		}
		return list;
	}

	/**
	 * Tiles from the nearest tile of the area to the point.
	 */
	public int distanceTo(WorldPoint p)
	{
		int cx = Math.max(x, Math.min(p.getX(), x + width - 1));
		int cy = Math.max(y, Math.min(p.getY(), y + height - 1));
		return new WorldPoint(cx, cy, plane).distanceTo(p);
	}

	public boolean hasLineOfSightTo(WorldView view, WorldArea other)
	{
		return hasLineOfSightTo(view, other.getCenter());
	}

	/**
	 * True when no obstacle of the world stands on the straight line between the two.
	 */
	public boolean hasLineOfSightTo(WorldView view, WorldPoint target)
	{
		WorldPoint from = getCenter();
		int steps = Math.max(Math.abs(target.getX() - from.getX()), Math.abs(target.getY() - from.getY()));
		for (int i = 1; i < steps; i++)
		{
			int px = from.getX() + Math.round((target.getX() - from.getX()) * (float) i / steps);
			int py = from.getY() + Math.round((target.getY() - from.getY()) * (float) i / steps);
			if (Reachable.isObstacle(new WorldPoint(px, py, plane)))
			{
				return false;
			}
		}
		return true;
	}
}
