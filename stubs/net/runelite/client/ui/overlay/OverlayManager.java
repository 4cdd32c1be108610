// Stand-in for RuneLite's OverlayManager, with the renderer's part: render draws every added
// overlay into the frame it is given.
package net.runelite.client.ui.overlay;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;

@Singleton
public class OverlayManager
{
	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();

	@Inject
	private ModelOutlineRenderer outlineRenderer;

	public boolean add(Overlay overlay)
	{
		return !overlays.contains(overlay) && overlays.add(overlay);
	}

	public boolean remove(Overlay overlay)
	{
		return overlays.remove(overlay);
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public void render(Graphics2D frame)
	{
		outlineRenderer.setFrame(frame);
		// Overlays draw in the order they were added, where RuneLite orders them by position,
		// priority and layer.
		for (Overlay overlay : overlays)
		{
			Graphics2D g = (Graphics2D) frame.create();
			try
			{
				overlay.render(g);
			}
			catch (RuntimeException e)
			{
				System.out.println("Error rendering " + overlay.getClass().getSimpleName() + ": " + e);
			}
			finally
			{
				g.dispose();
			}
		}
	}
}
