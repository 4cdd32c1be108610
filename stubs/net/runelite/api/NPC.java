// Stand-in for RuneLite's NPC.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.api.RSNPCComposition;

public class NPC extends Actor
{
	/** The overhead icons the NPC shows, as the game sends them; null for none. */
	public short[] overheadIcons;

	public NPC(int id, WorldPoint location)
	{
		super(id, location);
	}

	public NPCComposition getComposition()
	{
		return (RSNPCComposition) () -> overheadIcons;
	}

	@Override
	protected String kind()
	{
		return "npc";
	}
}
