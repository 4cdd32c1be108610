// Stand-in for RuneLite's LocalPoint: a point of the loaded scene in 1/128 tile units.
package net.runelite.api.coords;

import net.runelite.api.Client;
import standin.GameWorld;

public final class LocalPoint
{
	private final int x;
	private final int y;

	public LocalPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	/**
	 * Null when the point lies outside the 104 x 104 tiles of the loaded scene.
	 */
	public static LocalPoint fromWorld(Client client, WorldPoint p)
	{
		GameWorld world = (GameWorld) client;
		int sx = p.getX() - world.baseX;
		int sy = p.getY() - world.baseY;
		if (sx < 0 || sy < 0 || sx >= 104 || sy >= 104)
		{
			return null;
		}
		return new LocalPoint(sx * 128 + 64, sy * 128 + 64);
	}
}
