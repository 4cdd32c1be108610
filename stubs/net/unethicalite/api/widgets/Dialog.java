// Stand-in for the client API's Dialog.
package net.unethicalite.api.widgets;

import standin.Nearest;

public final class Dialog
{
	private Dialog()
	{
	}

	public static boolean isViewingOptions()
	{
		return !Nearest.world().dialogOptions.isEmpty();
	}

	public static boolean hasOption(String option)
	{
		return Nearest.world().dialogOptions.contains(option);
	}

	public static void chooseOption(String option)
	{
		Nearest.world().act("choose option " + option);
	}

	public static boolean canContinue()
	{
		return Nearest.world().dialogContinue;
	}

	public static void continueSpace()
	{
		Nearest.world().act("continue dialog");
	}
}
