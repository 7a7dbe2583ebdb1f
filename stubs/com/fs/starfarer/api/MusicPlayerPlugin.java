/*
 * Stand-in for the game's modding API (outside code, not served by any registry): picks the music set for each game state.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.CombatEngineAPI;

public interface MusicPlayerPlugin {
	String getMusicSetIdForTitle();

	String getMusicSetIdForCombat(CombatEngineAPI engine);

	/** The set for a campaign state token, given what the state is about; null for silence. */
	String getMusicSetIdForCampaignStateToken(Object stateToken, Object param);
}
