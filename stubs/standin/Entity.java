// Stand-in: what the game's NPCs, players, objects and items share. Every interaction is
// recorded in the world, in order; the world does not answer it.
package standin;

import java.util.Arrays;
import java.util.function.Predicate;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public abstract class Entity implements Locatable
{
	public int id;
	public String name;
	public String[] actions = new String[0];
	public WorldPoint location;

	protected Entity(int id, WorldPoint location)
	{
		this.id = id;
		this.location = location;
	}

	protected abstract String kind();

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String[] getActions()
	{
		return actions;
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return location;
	}

	public boolean hasAction(String... names)
	{
		return Arrays.stream(names).anyMatch(n -> Arrays.asList(actions).contains(n));
	}

	public boolean hasAction(Predicate<String> test)
	{
		return Arrays.stream(actions).anyMatch(test);
	}

	public void interact(String... action)
	{
		record(action.length == 1 ? String.valueOf(action[0]) : Arrays.toString(action));
	}

	public void interact(int option)
	{
		record("option " + option);
	}

	public void interact(int identifier, int opcode, int param0, int param1)
	{
		record("menu " + identifier + " " + opcode + " " + param0 + " " + param1);
	}

	/**
	 * Works only while the registered client is a GameWorld, because it casts Static.getClient()
	 * to one; nothing is sent to a game.
	 */
	protected void record(String what)
	{
		((GameWorld) Static.getClient()).act(this + ": " + what);
	}

	@Override
	public String toString()
	{
		return kind() + " " + id;
	}
}
