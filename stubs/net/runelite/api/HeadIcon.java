// Stand-in for RuneLite's HeadIcon, with the constants the plug-in uses.
package net.runelite.api;

public enum HeadIcon
{
	MELEE, RANGED, MAGIC
}
