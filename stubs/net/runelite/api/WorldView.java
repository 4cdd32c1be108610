// Stand-in for RuneLite's WorldView: the loaded part of the world.
package net.runelite.api;

public interface WorldView
{
}
