// Stand-in for RuneLite's TitleComponent: a line of text centred in its panel.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

public class TitleComponent implements LayoutableRenderableEntity
{
	private final String text;
	private final Color color;

	private TitleComponent(String text, Color color)
	{
		this.text = text == null ? "" : text;
		this.color = color;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	public String toString()
	{
		return text;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		int width = graphics.getClipBounds().width;
		graphics.setColor(color);
		graphics.drawString(text, (width - graphics.getFontMetrics().stringWidth(text)) / 2, graphics.getFontMetrics().getAscent());
		return new Dimension(width, graphics.getFontMetrics().getHeight());
	}

	public static class Builder
	{
		private String text;
		private Color color = Color.WHITE;

		public Builder text(String text)
		{
			this.text = text;
			return this;
		}

		public Builder color(Color color)
		{
			this.color = color;
			return this;
		}

		public TitleComponent build()
		{
			return new TitleComponent(text, color);
		}
	}
}
