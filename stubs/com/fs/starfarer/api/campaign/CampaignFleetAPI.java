/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a fleet in the
 * campaign, a sector entity that moves, carries ships and cargo and can fight.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetLogisticsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

import java.util.List;

public interface CampaignFleetAPI extends SectorEntityToken {
	/** Null for the player fleet and for fleets nothing steers. */
	CampaignFleetAIAPI getAI();

	void setAI(CampaignFleetAIAPI ai);

	/** The battle the fleet is in, or null. */
	BattleAPI getBattle();

	CargoAPI getCargo();

	FleetDataAPI getFleetData();

	FleetMemberAPI getFlagship();

	void setCommander(PersonAPI commander);

	/** The commander's character stats. */
	MutableCharacterStatsAPI getCommanderStats();

	/** Fleet-wide modifiers: burn level, acceleration, and named stats. */
	MutableFleetStatsAPI getStats();

	/** Supply and repair bookkeeping. */
	FleetLogisticsAPI getLogistics();

	/** Total fleet points of the ships that are not mothballed. */
	int getFleetPoints();

	/** Speed in units per second the fleet moves at, from its burn level. */
	float getTravelSpeed();

	/** Whether the fleet is run without its crew and supplies counted, as AI fleets are. */
	boolean isAIMode();

	/** A station fleet does not move and is engaged where it is. */
	boolean isStationMode();

	boolean isInHyperspaceTransition();

	boolean isHostileTo(SectorEntityToken other);

	/** Steers the fleet to the point this frame, over any other destination. */
	void setMoveDestinationOverride(float x, float y);

	List<FleetEventListener> getEventListeners();
}
