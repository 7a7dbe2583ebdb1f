/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a hull mod
 * does to a ship. Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

public interface HullModEffect {
	/** Changes the stats of a ship of the size before the ship is built from them. */
	void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id);

	/** Changes the ship once it is built. */
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);

	/** Runs once every mod has had its first pass on the ship. */
	void applyEffectsAfterShipCreation2ndPass(ShipAPI ship, String id);

	/** Runs for the member in the campaign, with the days passed. */
	void advanceInCampaign(FleetMemberAPI member, float amount);

	/** Whether the mod changes the ordnance point costs of weapons or wings. */
	boolean affectsOPCosts();
}
