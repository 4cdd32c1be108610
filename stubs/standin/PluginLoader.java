// Stand-in for the client's plug-in loader. It creates the injector as the client does: the
// client's bindings, and the plug-in bound to its own instance and installed as a module, so
// that its @Provides methods are served. It then sends the plug-in the game's events.
package standin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.client.plugins.SquirePlugin;
import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.rs.api.RSClient;

public final class PluginLoader<T extends SquirePlugin>
{
	public final GameWorld world;
	public final T plugin;
	public final Injector injector;

	private PluginLoader(GameWorld world, T plugin, Injector injector)
	{
		this.world = world;
		this.plugin = plugin;
		this.injector = injector;
	}

	public static <T extends SquirePlugin> PluginLoader<T> load(Class<T> type, GameWorld world) throws ReflectiveOperationException
	{
		T plugin = type.getDeclaredConstructor().newInstance();
		Injector injector = Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(Client.class).toInstance(world);
				bind(RSClient.class).toInstance(world);
				bind(ExecutorService.class).toInstance(Executors.newSingleThreadExecutor(r ->
				{
					Thread t = new Thread(r, "client-executor");
					t.setDaemon(true);
					return t;
				}));
			}
		}, binder ->
		{
			binder.bind(type).toInstance(plugin);
			binder.install(plugin);
		});
		return new PluginLoader<>(world, plugin, injector);
	}

	public <C> C get(Class<C> type)
	{
		return injector.getInstance(type);
	}

	public void post(Object event)
	{
		get(EventBus.class).post(event);
	}

	/** One game tick: the world's tick count goes up and the tick event is sent. */
	public void tick()
	{
		// Raised before posting, so GameTick handlers already read the new count.
		world.tickCount++;
		post(new GameTick());
	}
}
