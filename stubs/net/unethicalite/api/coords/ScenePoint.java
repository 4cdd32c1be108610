// Stand-in for the client API's ScenePoint: a tile of the loaded scene.
package net.unethicalite.api.coords;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;
import standin.GameWorld;

public class ScenePoint
{
	private final int x;
	private final int y;

	public ScenePoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public static ScenePoint fromWorld(WorldPoint p)
	{
		GameWorld world = (GameWorld) Static.getClient();
		return new ScenePoint(p.getX() - world.baseX, p.getY() - world.baseY);
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}
}
