// Stand-in for RuneLite's EventBus: posts each event to the @Subscribe methods that take its
// type, in the order their objects were registered.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.inject.Singleton;

@Singleton
public class EventBus
{
	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object subscriber)
	{
		if (!subscribers.contains(subscriber))
		{
			subscribers.add(subscriber);
		}
	}

	public void unregister(Object subscriber)
	{
		subscribers.remove(subscriber);
	}

	/**
	 * Each post rescans the methods by reflection, where RuneLite's bus collects them once at
	 * register and orders them by priority.
	 */
	public void post(Object event)
	{
		for (Object subscriber : subscribers)
		{
			for (Class<?> c = subscriber.getClass(); c != Object.class; c = c.getSuperclass())
			{
				for (Method m : c.getDeclaredMethods())
				{
					if (m.isAnnotationPresent(Subscribe.class) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isInstance(event) && subscribers.contains(subscriber))
					{
						invoke(subscriber, m, event);
					}
				}
			}
		}
	}

	private static void invoke(Object subscriber, Method m, Object event)
	{
		try
		{
			m.setAccessible(true);
			m.invoke(subscriber, event);
		}
		catch (InvocationTargetException e)
		{
			System.out.println("Exception in " + m.getName() + ": " + e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
