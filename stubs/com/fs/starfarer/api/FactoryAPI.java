/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what makes the
 * campaign's objects. Only the members this code calls.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

public interface FactoryAPI {
	/** A fleet member of the variant with that id. */
	FleetMemberAPI createFleetMember(FleetMemberType type, String variantId);

	CargoAPI createCargo(boolean playerCargo);

	/** A jump point with no destinations yet; a null id gets a new one. */
	JumpPointAPI createJumpPoint(String id, String name);

	MarketAPI createMarket(String marketId, String name, int size);

	/** A fleet of the faction with no members, led by its own AI. */
	CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode);

	PersonAPI createPerson();

	MemoryAPI createMemory();
}
