// Stand-in for RuneLite's Actor: an NPC or a player, as the world was seeded.
package net.runelite.api;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import standin.Entity;

public abstract class Actor extends Entity
{
	public Actor interacting;
	public int animation = -1;
	public boolean dead;
	public boolean moving;
	public int size = 1;

	protected Actor(int id, WorldPoint location)
	{
		super(id, location);
	}

	public Actor getInteracting()
	{
		return interacting;
	}

	public int getAnimation()
	{
		return animation;
	}

	public boolean isDead()
	{
		return dead;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public WorldArea getWorldArea()
	{
		return new WorldArea(location, size, size);
	}
}
