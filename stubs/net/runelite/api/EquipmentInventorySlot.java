// Stand-in for RuneLite's EquipmentInventorySlot, with the constants the plug-in uses.
package net.runelite.api;

public enum EquipmentInventorySlot
{
	HEAD, BODY, LEGS, WEAPON
}
