// Stand-in for the client API's Game.
package net.unethicalite.api.game;

import net.runelite.api.GameState;
import standin.Nearest;

public final class Game
{
	private Game()
	{
	}

	public static GameState getState()
	{
		return Nearest.world().gameState;
	}

	public static void logout()
	{
		Nearest.world().act("logout");
	}
}
