// Stand-in for the client's Static: where the API finds the running client.
package net.unethicalite.client;

import net.runelite.api.Client;

public final class Static
{
	private static volatile Client client;

	private Static()
	{
	}

	public static Client getClient()
	{
		return client;
	}

	public static void setClient(Client client)
	{
		Static.client = client;
	}
}
