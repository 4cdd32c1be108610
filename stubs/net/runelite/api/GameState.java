// Stand-in for RuneLite's GameState, with the constants the plug-in uses.
package net.runelite.api;

public enum GameState
{
	UNKNOWN, STARTING, LOGIN_SCREEN, LOGGING_IN, LOADING, LOGGED_IN, CONNECTION_LOST, HOPPING
}
