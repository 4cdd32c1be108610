// Stand-in for the client API's Tiles.
package net.unethicalite.api.scene;

import net.runelite.api.GroundObject;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import standin.Nearest;

public final class Tiles
{
	private Tiles()
	{
	}

	/** The tile with the ground object lying on it, if any. */
	public static Tile getAt(WorldPoint p)
	{
		return new Tile((GroundObject) Nearest.all(Nearest.world().objects, o -> o instanceof GroundObject && o.getWorldLocation().equals(p))
			.stream().findFirst().orElse(null));
	}
}
