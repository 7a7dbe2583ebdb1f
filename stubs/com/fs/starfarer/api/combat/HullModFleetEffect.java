/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a hull mod
 * does to the fleet its ship is in. Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface HullModFleetEffect {
	/** Runs whenever the fleet's members are brought up to date. */
	void onFleetSync(CampaignFleetAPI fleet);
}
