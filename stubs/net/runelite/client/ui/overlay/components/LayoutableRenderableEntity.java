// Stand-in for RuneLite's LayoutableRenderableEntity: a part of an overlay that draws itself.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface LayoutableRenderableEntity
{
	Dimension render(Graphics2D graphics);
}
