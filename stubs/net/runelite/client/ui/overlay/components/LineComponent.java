// Stand-in for RuneLite's LineComponent: a text on the left and one on the right of a line.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class LineComponent implements LayoutableRenderableEntity
{
	private final String left;
	private final String right;

	private LineComponent(String left, String right)
	{
		this.left = left == null ? "" : left;
		this.right = right == null ? "" : right;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	public String toString()
	{
		return left + ": " + right;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		int ascent = graphics.getFontMetrics().getAscent();
		int width = graphics.getClipBounds().width;
		// Always draws in white, where RuneLite's line takes left and right colours from its
		// builder and wraps long text.
		graphics.setColor(Color.WHITE);
		graphics.drawString(left, 0, ascent);
		graphics.drawString(right, width - graphics.getFontMetrics().stringWidth(right), ascent);
		return new Dimension(width, graphics.getFontMetrics().getHeight());
	}

	public static class Builder
	{
		private String left;
		private String right;

		public Builder left(String left)
		{
			this.left = left;
			return this;
		}

		public Builder right(String right)
		{
			this.right = right;
			return this;
		}

		public LineComponent build()
		{
			return new LineComponent(left, right);
		}
	}
}
