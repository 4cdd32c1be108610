// Stand-in for the client's RSClient.
package net.runelite.rs.api;

import net.runelite.api.Client;

public interface RSClient extends Client
{
	boolean isTesting();
}
