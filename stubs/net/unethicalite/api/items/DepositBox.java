// Stand-in for the client API's DepositBox.
package net.unethicalite.api.items;

import standin.Nearest;

public final class DepositBox
{
	private DepositBox()
	{
	}

	public static boolean isOpen()
	{
		return Nearest.world().depositBoxOpen;
	}

	public static void depositInventory()
	{
		Nearest.world().act("deposit inventory");
	}

	public static void close()
	{
		Nearest.world().act("close deposit box");
	}
}
