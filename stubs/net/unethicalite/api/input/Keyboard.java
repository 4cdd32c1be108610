// Stand-in for the client API's Keyboard.
package net.unethicalite.api.input;

import standin.Nearest;

public final class Keyboard
{
	private Keyboard()
	{
	}

	public static void type(String text, boolean sendEnter)
	{
		Nearest.world().act("type " + text + (sendEnter ? " and enter" : ""));
	}
}
