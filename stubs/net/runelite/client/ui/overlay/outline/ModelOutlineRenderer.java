// Stand-in for RuneLite's ModelOutlineRenderer: outlines an object in the frame being drawn.
package net.runelite.client.ui.overlay.outline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Perspective;
import net.runelite.api.coords.LocalPoint;

@Singleton
public class ModelOutlineRenderer
{
	@Inject
	private Client client;
	private Graphics2D frame;

	public void setFrame(Graphics2D frame)
	{
		this.frame = frame;
	}

	public void drawOutline(GameObject object, int outlineWidth, Color color, int feather)
	{
		LocalPoint lp = LocalPoint.fromWorld(client, object.getWorldLocation());
		if (frame == null || lp == null)
		{
			return;
		}
		// Strokes the object's tile polygon, where RuneLite traces the model's own silhouette with
		// the given width and feather.
		Polygon poly = Perspective.getCanvasTilePoly(client, lp);
		frame.setColor(color);
		frame.setStroke(new BasicStroke(outlineWidth + feather));
		frame.draw(poly);
	}
}
