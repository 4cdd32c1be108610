// Stand-in for RuneLite's Prayer, with the constants the plug-in uses.
package net.runelite.api;

public enum Prayer
{
	PROTECT_FROM_MAGIC, PROTECT_FROM_MISSILES, PROTECT_FROM_MELEE, REDEMPTION, PIETY, RIGOUR, AUGURY
}
