/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector's
 * registry of listener objects, looked up by the interface they implement.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import java.util.List;

public interface ListenerManagerAPI {
	/** The listeners of the class or interface, saved ones first; a new list. */
	<T> List<T> getListeners(Class<T> c);
}
