// Stand-in for the client API's Rand: random whole numbers.
package net.unethicalite.api.commons;

import java.util.concurrent.ThreadLocalRandom;

public final class Rand
{
	private Rand()
	{
	}

	/** From min up to, not including, max; min when the range is empty. */
	public static int nextInt(int min, int max)
	{
		return max <= min ? min : ThreadLocalRandom.current().nextInt(min, max);
	}
}
