// Stand-in for RuneLite's Client: what the plug-in reads of the game client.
package net.runelite.api;

import java.awt.Canvas;

public interface Client
{
	int getKeyboardIdleTicks();

	int getMouseIdleTicks();

	Canvas getCanvas();

	void setShowMouseCross(boolean show);

	GameState getGameState();

	Player getLocalPlayer();

	int getVarbitValue(int varbit);

	int getTickCount();

	WorldView getTopLevelWorldView();

	int getTotalLevel();
}
