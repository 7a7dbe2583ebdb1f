/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a person of the
 * campaign.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;

public interface PersonAPI {
	String getId();

	FullName getName();

	String getPortraitSprite();

	/** Whether the person still has the default portrait, as one nobody set up. */
	boolean isDefault();

	/** Whether the person is the player. */
	boolean isPlayer();

	void setFaction(String factionId);

	/** The fleet the person is in; null for none. */
	void setFleet(CampaignFleetAPI fleet);

	/** The colony the person is at; null for none. */
	void setMarket(MarketAPI market);

	MutableCharacterStatsAPI getStats();

	PersonalityAPI getPersonality();

	/** The person's memory, without letting the campaign plugins refresh it first. */
	MemoryAPI getMemoryWithoutUpdate();

	PersonImportance getImportance();

	boolean hasTag(String tag);
}
