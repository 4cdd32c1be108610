// Stand-in for the client API's Skills.
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import standin.Nearest;

public final class Skills
{
	private Skills()
	{
	}

	public static int getLevel(Skill skill)
	{
		// Unseeded skills read as level 1.
		return Nearest.world().levels.getOrDefault(skill, 1);
	}

	public static int getBoostedLevel(Skill skill)
	{
		return Nearest.world().boostedLevels.getOrDefault(skill, getLevel(skill));
	}
}
