/*
 * Callback interface for two campaign events: an encounter that involves the player fleet, and the
 * current location changing from one location to another.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

public interface CampaignEventListener2 {

	void startEncounterInvolvingPlayerFleet(CampaignFleet fleet, BaseCampaignEntity entity);

	void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr);
	
}
