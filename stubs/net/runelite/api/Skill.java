// Stand-in for RuneLite's Skill, with the constants the plug-in uses.
package net.runelite.api;

public enum Skill
{
	HITPOINTS, PRAYER
}
