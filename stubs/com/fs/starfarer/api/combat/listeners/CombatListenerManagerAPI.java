/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the listeners
 * of a ship or battle.
 */
package com.fs.starfarer.api.combat.listeners;

import java.util.List;

public interface CombatListenerManagerAPI {
	<T> List<T> getListeners(Class<T> type);
}
