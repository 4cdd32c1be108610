// Stand-in for the client API's Tabs.
package net.unethicalite.api.widgets;

import standin.Nearest;

public final class Tabs
{
	private Tabs()
	{
	}

	public static boolean isOpen(Tab tab)
	{
		return Nearest.world().openTab == tab;
	}

	public static void open(Tab tab)
	{
		Nearest.world().act("open tab " + tab);
	}
}
