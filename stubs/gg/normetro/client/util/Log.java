// Stand-in for the client framework's Log: prints a plug-in's messages.
package gg.normetro.client.util;

public final class Log
{
	private Log()
	{
	}

	public static void info(String format, Object... args)
	{
		System.out.println("[log] " + (format == null ? "null" : String.format(format, args)));
	}
}
