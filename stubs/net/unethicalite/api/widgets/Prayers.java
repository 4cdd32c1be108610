// Stand-in for the client API's Prayers.
package net.unethicalite.api.widgets;

import java.util.List;

import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import standin.Nearest;

public final class Prayers
{
	private Prayers()
	{
	}

	public static int getPoints()
	{
		return Skills.getBoostedLevel(Skill.PRAYER);
	}

	public static boolean isEnabled(Prayer prayer)
	{
		return Nearest.world().activePrayers.contains(prayer);
	}

	public static boolean anyActive()
	{
		return !Nearest.world().activePrayers.isEmpty();
	}

	public static void toggle(Prayer prayer)
	{
		Nearest.world().act("toggle prayer " + prayer);
	}

	/** Turns the prayers off and on again within the tick. */
	public static void flick(List<Prayer> prayers)
	{
		Nearest.world().act("flick prayers " + prayers);
	}

	public static void disableAll()
	{
		Nearest.world().act("disable all prayers");
	}

	public static List<Prayer> getMeleePrayer()
	{
		return List.of(Prayer.PIETY);
	}

	public static List<Prayer> getRangePrayers()
	{
		return List.of(Prayer.RIGOUR);
	}

	public static List<Prayer> getMagePrayers()
	{
		return List.of(Prayer.AUGURY);
	}
}
