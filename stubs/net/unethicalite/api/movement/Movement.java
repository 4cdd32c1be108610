// Stand-in for the client API's Movement.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import standin.GameWorld;
import standin.Nearest;

public final class Movement
{
	private Movement()
	{
	}

	public static WorldPoint getDestination()
	{
		return Nearest.world().destination;
	}

	/** Clicks the scene tile; the game walks there. */
	public static void setDestination(int sceneX, int sceneY)
	{
		GameWorld world = Nearest.world();
		world.act("walk to " + new WorldPoint(world.baseX + sceneX, world.baseY + sceneY, world.local.getWorldLocation().getPlane()));
	}

	public static void walkTo(WorldPoint target)
	{
		Nearest.world().act("walk to " + target);
	}

	/** True when the player stands still or is about to reach where it walks. */
	public static boolean shouldWalk()
	{
		WorldPoint dest = getDestination();
		return !Players.getLocal().isMoving() || dest == null || dest.distanceTo(Players.getLocal()) < 3;
	}

	public static int getRunEnergy()
	{
		return Nearest.world().runEnergy;
	}

	public static boolean isRunEnabled()
	{
		return Nearest.world().runEnabled;
	}

	public static boolean isStaminaBoosted()
	{
		return Nearest.world().staminaBoosted;
	}

	public static void toggleRun()
	{
		Nearest.world().act("toggle run");
	}
}
