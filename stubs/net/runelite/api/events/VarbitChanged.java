// Stand-in for RuneLite's VarbitChanged event.
package net.runelite.api.events;

public class VarbitChanged
{
}
