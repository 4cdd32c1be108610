// Stand-in for RuneLite's PanelComponent: a box of lines, drawn one under the other.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PanelComponent implements LayoutableRenderableEntity
{
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();
	private Rectangle border = new Rectangle(4, 4, 4, 4);
	private Dimension preferredSize = new Dimension(129, 0);
	private List<String> renderedLines = List.of();

	public List<LayoutableRenderableEntity> getChildren()
	{
		return children;
	}

	/** The lines of the last frame drawn, as text. */
	public List<String> getRenderedLines()
	{
		return renderedLines;
	}

	public void setBorder(Rectangle border)
	{
		this.border = border;
	}

	public void setPreferredSize(Dimension preferredSize)
	{
		this.preferredSize = preferredSize;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		int lineHeight = graphics.getFontMetrics().getHeight();
		// Each child counts as one line plus a one-pixel gap, where RuneLite measures each child's
		// drawn size; with 15-pixel lines, three children give 4 + 4 + 48 = 56.
		int height = border.y + border.height + children.size() * (lineHeight + 1);
		graphics.setColor(new Color(70, 61, 50, 156));
		graphics.fillRect(0, 0, preferredSize.width, height);
		renderedLines = children.stream().map(String::valueOf).collect(Collectors.toList());
		int y = border.y;
		for (LayoutableRenderableEntity child : children)
		{
			Graphics2D g = (Graphics2D) graphics.create(border.x, y, preferredSize.width - border.x - border.width, lineHeight);
			child.render(g);
			g.dispose();
			y += lineHeight + 1;
		}
		return new Dimension(preferredSize.width, height);
	}
}
