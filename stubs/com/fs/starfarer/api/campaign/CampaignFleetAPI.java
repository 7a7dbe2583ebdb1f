/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a fleet in the campaign.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignFleetAPI {
	boolean isInHyperspaceTransition();
}
