/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a plugin that
 * keeps facts in the memories of the campaign's markets, entities, people and player up to date.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;

public interface CampaignPlugin {
	/** The id the plugin is registered and unregistered by. */
	String getId();

	void updateGlobalFacts(MemoryAPI memory);

	void updatePlayerFacts(MemoryAPI memory);

	void updateMarketFacts(MarketAPI market, MemoryAPI memory);

	void updateEntityFacts(SectorEntityToken entity, MemoryAPI memory);

	void updatePersonFacts(PersonAPI person, MemoryAPI memory);

	/**
	 * The dialog the plugin opens for an interaction with the target, the param telling what
	 * started it; null when the plugin leaves it to others.
	 */
	InteractionDialogPlugin pickInteractionDialogPlugin(Object param, SectorEntityToken interactionTarget);
}
