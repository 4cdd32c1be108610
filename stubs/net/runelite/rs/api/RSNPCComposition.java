// Stand-in for the client's RSNPCComposition: an NPC definition with its overhead icons.
package net.runelite.rs.api;

import net.runelite.api.NPCComposition;

public interface RSNPCComposition extends NPCComposition
{
	short[] getRsOverheadIcons();
}
