/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the default music choice: one music set per state.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class MusicPlayerPluginImpl implements MusicPlayerPlugin {
	public static final Object TITLE = "title";
	public static final Object COMBAT = "combat";
	public static final Object PLANET_SURVEY = "planet_survey";
	public static final Object MARKET = "market";
	public static final Object ENCOUNTER = "encounter";
	public static final Object CUSTOM = "custom";
	public static final Object CAMPAIGN_SYSTEM = "campaign_system";
	public static final Object CAMPAIGN_HYPERSPACE = "campaign_hyperspace";
	public static final Object NO_MUSIC = "no_music";

	public String getMusicSetIdForTitle() {
		return "music_title";
	}

	public String getMusicSetIdForCombat(CombatEngineAPI engine) {
		return "music_combat";
	}

	public String getMusicSetIdForCampaignStateToken(Object stateToken, Object param) {
		if (stateToken == PLANET_SURVEY) return "music_survey_and_scavenge";
		if (stateToken == MARKET) return "music_market";
		if (stateToken == ENCOUNTER) return "music_encounter";
		if (stateToken == CAMPAIGN_SYSTEM) return "music_campaign";
		if (stateToken == CAMPAIGN_HYPERSPACE) return "music_campaign_hyperspace";
		return null;
	}
}
