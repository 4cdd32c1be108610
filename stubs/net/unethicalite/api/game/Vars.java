// Stand-in for the client API's Vars.
package net.unethicalite.api.game;

import standin.Nearest;

public final class Vars
{
	private Vars()
	{
	}

	public static int getBit(int varbit)
	{
		return Nearest.world().getVarbitValue(varbit);
	}
}
