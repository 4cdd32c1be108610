// Stand-in for the client API's Widgets.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import standin.Nearest;

public final class Widgets
{
	private Widgets()
	{
	}

	/** The run orb is the one widget the plug-in looks for. */
	public static Widget get(WidgetInfo info)
	{
		// Never null here for other widgets, unlike the client's lookup.
		return info == WidgetInfo.MINIMAP_TOGGLE_RUN_ORB && !Nearest.world().runOrbShown ? null : new Widget();
	}
}
