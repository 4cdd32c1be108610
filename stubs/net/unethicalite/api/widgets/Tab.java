// Stand-in for the client API's Tab, with the tabs the plug-in and the world use.
package net.unethicalite.api.widgets;

public enum Tab
{
	INVENTORY, MAGIC
}
