// Stand-in for the client framework's plug-in base. start() creates the plug-in's tasks with its
// injector, calls onStart(), and registers the tasks that ask for events and then the plug-in on
// the event bus; on each game tick while started and not paused, the tasks run.
package gg.normetro.client.plugins;

import java.util.ArrayList;
import java.util.List;

import com.google.inject.Inject;
import com.google.inject.Injector;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.plugins.fw.TaskManager;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;

public abstract class SquirePlugin extends Plugin
{
	@Inject
	private Injector injector;
	@Inject
	private EventBus eventBus;
	@Inject
	private TaskManager manager;

	private volatile boolean started;
	private boolean paused;
	private boolean paintDisabled;
	private long pausedSince;
	private long pausedMillis;

	protected abstract void onStart();

	protected abstract void onStop();

	protected abstract Class<?>[] tasks();

	public synchronized void start()
	{
		if (started)
		{
			return;
		}
		List<Task> list = new ArrayList<>();
		for (Class<?> type : tasks())
		{
			list.add((Task) injector.getInstance(type));
		}
		manager.setTasks(list);
		pausedMillis = 0;
		onStart();
		for (Task task : list)
		{
			if (task.getClass().getAnnotation(TaskDesc.class).register())
			{
				eventBus.register(task);
			}
		}
		eventBus.register(this);
		started = true;
	}

	public synchronized void forceStop()
	{
		if (!started)
		{
			return;
		}
		started = false;
		manager.getTasks().forEach(eventBus::unregister);
		eventBus.unregister(this);
		onStop();
	}

	@Subscribe
	public void onTaskTick(GameTick tick)
	{
		if (started && !paused)
		{
			manager.runTick();
		}
	}

	public boolean isStarted()
	{
		return started;
	}

	public TaskManager getManager()
	{
		return manager;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		if (paused && !this.paused)
		{
			pausedSince = System.currentTimeMillis();
		}
		else if (!paused && this.paused)
		{
			pausedMillis += System.currentTimeMillis() - pausedSince;
		}
		this.paused = paused;
	}

	/** How long the plug-in has been paused since it started. */
	public long getPausedMillis()
	{
		return pausedMillis + (paused ? System.currentTimeMillis() - pausedSince : 0);
	}

	public boolean isPaintDisabled()
	{
		return paintDisabled;
	}

	public void setPaintDisabled(boolean paintDisabled)
	{
		this.paintDisabled = paintDisabled;
	}

	/** Whether the client adds its edition to overlay titles; this stand-in adds none. */
	public static boolean hasTitleSuffix()
	{
		return false;
	}
}
