// Stand-in for RuneLite's Plugin: a plug-in is also the Guice module of its own bindings.
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Module;

public abstract class Plugin implements Module
{
	@Override
	public void configure(Binder binder)
	{
	}
}
