// Stand-in for the client API's Predicates.
package net.unethicalite.api.commons;

import java.util.Arrays;
import java.util.function.Predicate;

import standin.Entity;

public final class Predicates
{
	private Predicates()
	{
	}

	public static <T extends Entity> Predicate<T> ids(int... ids)
	{
		return e -> Arrays.stream(ids).anyMatch(id -> id == e.getId());
	}
}
