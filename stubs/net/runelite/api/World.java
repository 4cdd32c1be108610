// Stand-in for RuneLite's World: a game world of the world list.
package net.runelite.api;

public class World
{
	public int id;
	public int location;
	public boolean members = true;
	public boolean allPkWorld;
	public boolean pvpArena;
	public boolean league;
	public boolean tournament;
	public boolean questSpeedRun;
	public boolean skillTotal;
	public String activity = "";

	public World(int id, int location)
	{
		this.id = id;
		this.location = location;
	}

	public int getId()
	{
		return id;
	}

	public int getLocation()
	{
		return location;
	}

	public boolean isMembers()
	{
		return members;
	}

	public boolean isAllPkWorld()
	{
		return allPkWorld;
	}

	public boolean isPvpArena()
	{
		return pvpArena;
	}

	public boolean isLeague()
	{
		return league;
	}

	public boolean isTournament()
	{
		return tournament;
	}

	public boolean isQuestSpeedRun()
	{
		return questSpeedRun;
	}

	public boolean isSkillTotal()
	{
		return skillTotal;
	}

	public String getActivity()
	{
		return activity;
	}

	@Override
	public String toString()
	{
		return "world " + id;
	}
}
