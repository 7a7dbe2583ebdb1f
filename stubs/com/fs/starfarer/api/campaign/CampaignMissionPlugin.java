/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a campaign mission.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignMissionPlugin {
	String getId();

	void advance(float amount);

	/** Undoes what the mission left in the sector, once it leaves the board. */
	void cleanup();
}
