// Stand-in for RuneLite's Widget: an interface component on screen.
package net.runelite.api.widgets;

public class Widget
{
}
