/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of hull
 * mod effects, every hook doing nothing; a hull mod overrides the hooks it needs.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

public class BaseHullMod implements HullModEffect, HullModFleetEffect {
	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
	}

	public void applyEffectsAfterShipCreation(ShipAPI ship, String id) {
	}

	public void applyEffectsAfterShipCreation2ndPass(ShipAPI ship, String id) {
	}

	public void advanceInCampaign(FleetMemberAPI member, float amount) {
	}

	public boolean affectsOPCosts() {
		return false;
	}

	public void onFleetSync(CampaignFleetAPI fleet) {
	}
}
