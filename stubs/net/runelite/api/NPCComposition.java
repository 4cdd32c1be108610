// Stand-in for RuneLite's NPCComposition: the definition of an NPC.
package net.runelite.api;

public interface NPCComposition
{
}
