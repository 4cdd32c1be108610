// Stand-in for the client API's SpellBook, with the spell the plug-in casts.
package net.unethicalite.api.magic;

import standin.Nearest;

public enum SpellBook
{
	STANDARD;

	public static SpellBook getCurrent()
	{
		return Nearest.world().spellBook;
	}

	public enum Standard
	{
		HIGH_LEVEL_ALCHEMY;

		/** As the world was seeded: the spell book, level and runes are the game's to judge. */
		public boolean canCast()
		{
			return Nearest.world().castable.contains(this);
		}
	}
}
