// Stand-in for the client framework's Task: one step of a plug-in, tried on every game tick.
package gg.normetro.client.plugins.fw;

import com.google.inject.Inject;

public abstract class Task
{
	@Inject
	private TaskManager manager;

	/** True when the task acted on this tick. */
	public abstract boolean run();

	public boolean isRepeatable()
	{
		return false;
	}

	/** Holds every task of the plug-in for the given number of ticks. */
	protected void sleep(int ticks)
	{
		manager.sleep(ticks);
	}
}
