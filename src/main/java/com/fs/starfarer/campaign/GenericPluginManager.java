/*
 * Registry of plugins split across two repositories. Only the first is serialized, since the
 * second is a Java transient field that readResolve recreates after a load. Lookups merge both
 * repositories. pickPlugin returns the plugin of a given type that reports the highest
 * non-negative handling priority for a context.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.GenericPluginManagerAPI;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

public class GenericPluginManager implements DoNotObfuscate, GenericPluginManagerAPI {
	public GenericPluginManager() {
		super();
	}

	private ObjectRepository plugins = new ObjectRepository();
	private transient ObjectRepository transientPlugins = new ObjectRepository();
	
	Object readResolve() {
		if (transientPlugins == null) {
			transientPlugins = new ObjectRepository();
		}
		return this;
	}
	
	public void addPlugin(GenericPlugin plugin) {
		addPlugin(plugin, false);
	}
	
	public void addPlugin(GenericPlugin plugin, boolean transientOnly) {
		if (transientOnly) {
			transientPlugins.add(plugin);
		} else {
			plugins.add(plugin);
		}
	}
	
	public void removePlugin(GenericPlugin plugin) {
		plugins.remove(plugin);
		// Removal is tried in both repositories, so it works whichever way the plugin was added.
		transientPlugins.remove(plugin);
	}
	
	/**
	 * Returns the persistent matches first, then the transient ones, keeping only GenericPlugin
	 * instances of the given class.
	 */
	public List<GenericPlugin> getPluginsOfClass(Class plugin) {
		List<GenericPlugin> result = new ArrayList<GenericPlugin>();
		
		for (Object o : plugins.getList(plugin)) {
			if (plugin.isInstance(o)) {
				if (o instanceof GenericPlugin) {
					result.add((GenericPlugin) o);
				}
			}
		}
		for (Object o : transientPlugins.getList(plugin)) {
			if (plugin.isInstance(o)) {
				if (o instanceof GenericPlugin) {
					result.add((GenericPlugin) o);
				}
			}
		}
		
		return result;
	}
	
	public boolean hasPlugin(Class plugin) {
		for (Object test : plugins.getList(GenericPlugin.class)) {
			// Only the exact runtime class matches here, so subclasses do not count, unlike in
			// getPluginsOfClass.
			if (test.getClass() == plugin) return true;
		}
		for (Object test : transientPlugins.getList(GenericPlugin.class)) {
			if (test.getClass() == plugin) return true;
		}
		return false;
	}
	
	@Override
	public <T> T pickPlugin(Class<T> type, Object context) {
		T pick = null;
		int maxPriority = -1;
		
		for (Object o : getPluginsOfClass(type)) {
			if (!(o instanceof GenericPlugin)) continue;
			GenericPlugin plugin = (GenericPlugin) o;
			int priority = plugin.getHandlingPriority(context);
			// Negative priorities are never picked, and on a tie the first plugin found wins:
			// priorities 2, 5, 5 pick the first 5. With no match the result is null.
			if (priority > maxPriority && priority >= 0) {
				maxPriority = priority;
				pick = (T) plugin;
			}
		}
		
		return pick;
	}
}
