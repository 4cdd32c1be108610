// Stand-in for RuneLite's ItemComposition: the definition of an item.
package net.runelite.api;

public interface ItemComposition
{
	String getName();
}
