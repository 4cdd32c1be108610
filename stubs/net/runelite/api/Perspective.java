// Stand-in for RuneLite's Perspective. The stand-in renderer looks straight down on the scene,
// centred on the local player, at a fixed number of pixels a tile.
package net.runelite.api;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import standin.GameWorld;

public final class Perspective
{
	public static final int TILE_PIXELS = 6;

	private Perspective()
	{
	}

	private static java.awt.Point toCanvas(Client client, int sceneX128, int sceneY128)
	{
		GameWorld world = (GameWorld) client;
		WorldPoint centre = world.local == null ? new WorldPoint(world.baseX + 52, world.baseY + 52, 0) : world.local.getWorldLocation();
		int cx = (centre.getX() - world.baseX) * 128 + 64;
		int cy = (centre.getY() - world.baseY) * 128 + 64;
		return new java.awt.Point(
			world.getCanvas().getWidth() / 2 + (sceneX128 - cx) * TILE_PIXELS / 128,
			world.getCanvas().getHeight() / 2 - (sceneY128 - cy) * TILE_PIXELS / 128);
	}

	public static Polygon getCanvasTilePoly(Client client, LocalPoint lp)
	{
		Polygon poly = new Polygon();
		int[][] corners = {{-64, -64}, {64, -64}, {64, 64}, {-64, 64}};
		for (int[] c : corners)
		{
			java.awt.Point p = toCanvas(client, lp.getX() + c[0], lp.getY() + c[1]);
			poly.addPoint(p.x, p.y);
		}
		return poly;
	}

	/**
	 * The outline of the rectangle of tiles between the two corners.
	 */
	public static List<Polygon> getLinePolyList(Client client, WorldPoint from, WorldPoint to)
	{
		GameWorld world = (GameWorld) client;
		int x0 = (Math.min(from.getX(), to.getX()) - world.baseX) * 128;
		int y0 = (Math.min(from.getY(), to.getY()) - world.baseY) * 128;
		int x1 = (Math.max(from.getX(), to.getX()) - world.baseX + 1) * 128;
		int y1 = (Math.max(from.getY(), to.getY()) - world.baseY + 1) * 128;
		Polygon poly = new Polygon();
		for (int[] c : new int[][]{{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}})
		{
			java.awt.Point p = toCanvas(client, c[0], c[1]);
			poly.addPoint(p.x, p.y);
		}
		return List.of(poly);
	}

	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint lp, String text, int zOffset)
	{
		java.awt.Point p = toCanvas(client, lp.getX(), lp.getY());
		int width = graphics.getFontMetrics().stringWidth(text);
		return new Point(p.x - width / 2, p.y - zOffset);
	}
}
