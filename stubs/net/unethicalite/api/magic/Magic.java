// Stand-in for the client API's Magic.
package net.unethicalite.api.magic;

import standin.Nearest;

public final class Magic
{
	private Magic()
	{
	}

	public static boolean canCast(SpellBook.Standard spell)
	{
		return spell.canCast();
	}

	public static void cast(SpellBook.Standard spell)
	{
		Nearest.world().act("cast " + spell);
	}
}
