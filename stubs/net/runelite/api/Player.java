// Stand-in for RuneLite's Player.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class Player extends Actor
{
	public Player(String name, WorldPoint location)
	{
		super(-1, location);
		this.name = name;
	}

	@Override
	protected String kind()
	{
		return "player";
	}

	@Override
	public String toString()
	{
		return "player " + name;
	}
}
