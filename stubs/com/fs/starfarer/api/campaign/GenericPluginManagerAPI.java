/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector's
 * plugins that say how much they want to handle a thing.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface GenericPluginManagerAPI {
	/**
	 * The plugin of the type that gives the context the highest priority of 0 or more; null when
	 * none does.
	 */
	<T> T pickPlugin(Class<T> type, Object context);
}
