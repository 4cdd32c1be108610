// Stand-in for the client framework's task runner: runs a plug-in's tasks from the highest
// priority down. A task that acts becomes the current task; a blocking one ends the tick.
package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.inject.Singleton;

import gg.normetro.client.util.Log;

@Singleton
public class TaskManager
{
	private final List<Task> tasks = new ArrayList<>();
	private final List<String> acted = new ArrayList<>();
	private String currentTask;
	private int sleepTicks;

	public void setTasks(List<Task> list)
	{
		tasks.clear();
		tasks.addAll(list);
		tasks.sort(Comparator.comparingInt((Task t) -> desc(t).priority()).reversed());
		currentTask = null;
		sleepTicks = 0;
	}

	public List<Task> getTasks()
	{
		return tasks;
	}

	static TaskDesc desc(Task task)
	{
		return task.getClass().getAnnotation(TaskDesc.class);
	}

	public String getCurrentTask()
	{
		return currentTask;
	}

	/** The names of the tasks that acted on the last tick. */
	public List<String> getActedTasks()
	{
		return acted;
	}

	void sleep(int ticks)
	{
		sleepTicks = Math.max(sleepTicks, ticks);
	}

	public void runTick()
	{
		acted.clear();
		if (sleepTicks > 0)
		{
			sleepTicks--;
			return;
		}
		for (Task task : tasks)
		{
			TaskDesc desc = desc(task);
			boolean didAct;
			try
			{
				didAct = task.run();
			}
			catch (RuntimeException e)
			{
				Log.info("Task %s failed: %s", desc.name(), e);
				continue;
			}
			if (didAct)
			{
				currentTask = desc.name();
				acted.add(desc.name());
				if (desc.blocking())
				{
					return;
				}
			}
		}
	}
}
