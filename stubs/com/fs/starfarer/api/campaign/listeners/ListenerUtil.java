/*
 * Stand-in for the game's modding API (outside code, not served by any registry): tells the
 * listeners registered with the sector's listener manager what happened.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.Global;

public class ListenerUtil {
	/** Tells every CharacterStatsRefreshListener the effects are about to be refreshed. */
	public static void reportAboutToRefreshCharacterStatEffects() {
		for (CharacterStatsRefreshListener x : Global.getSector().getListenerManager().getListeners(CharacterStatsRefreshListener.class)) {
			x.reportAboutToRefreshCharacterStatEffects();
		}
	}

	/** Tells every CharacterStatsRefreshListener the effects have been refreshed. */
	public static void reportRefreshedCharacterStatEffects() {
		for (CharacterStatsRefreshListener x : Global.getSector().getListenerManager().getListeners(CharacterStatsRefreshListener.class)) {
			x.reportRefreshedCharacterStatEffects();
		}
	}
}
