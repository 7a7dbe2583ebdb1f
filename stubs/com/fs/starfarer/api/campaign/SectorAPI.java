/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SectorAPI {
	CampaignFleetAPI getPlayerFleet();

	/** A seed fixed for the player's current battle, so its random outcomes repeat. */
	long getPlayerBattleSeed();

	/** The player character's data. */
	CharacterDataAPI getCharacterData();
}
