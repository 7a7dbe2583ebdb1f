/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the board of
 * missions offered at the sector's entities.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.util.Set;

public interface MissionBoardAPI {
	/** A mission and the entities where it is offered. */
	interface MissionAvailabilityAPI {
		Set<SectorEntityToken> getAvailableAt();

		CampaignMissionPlugin getMission();
	}
}
