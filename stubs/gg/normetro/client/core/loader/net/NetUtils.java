// Stand-in for the client's licence server. It cannot be had here, so it always refuses.
package gg.normetro.client.core.loader.net;

public final class NetUtils
{
	private NetUtils()
	{
	}

	public static boolean confirm(Object plugin)
	{
		return false;
	}
}
