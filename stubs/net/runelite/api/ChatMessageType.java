// Stand-in for RuneLite's ChatMessageType, with the constants the plug-in uses.
package net.runelite.api;

public enum ChatMessageType
{
	GAMEMESSAGE, SPAM, CONSOLE, ENGINE, PUBLICCHAT
}
