/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship in a
 * fleet. Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface FleetMemberAPI {
	String getId();

	boolean isAlly();

	void setAlly(boolean ally);

	RepairTrackerAPI getRepairTracker();

	BuffManagerAPI getBuffManager();

	FleetMemberStatusAPI getStatus();

	MutableShipStatsAPI getStats();

	PersonAPI getFleetCommanderForStats();

	FleetDataAPI getFleetDataForStats();

	void setFleetCommanderForStats(PersonAPI fleetCommander, FleetDataAPI dataForFleetCommander);

	void updateStats();

	FleetDataAPI getFleetData();

	PersonAPI getCaptain();

	void setCaptain(PersonAPI captain);

	boolean isCarrier();

	boolean isStation();

	boolean isCivilian();

	String getShipName();

	PersonAPI getFleetCommander();

	int getOwner();

	void setOwner(int owner);

	ShipVariantAPI getVariant();

	ShipHullSpecAPI getHullSpec();

	void setVariant(ShipVariantAPI variant, boolean withRefitPenalty, boolean withStatsUpdate);

	boolean isFlagship();

	void setFlagship(boolean isFlagship);

	int getFleetPointCost();

	float getMemberStrength();

	boolean isFighterWing();

	boolean isCruiser();

	boolean isCapital();

	CrewCompositionAPI getCrewComposition();

	boolean canBeDeployedForCombat();

	float getMinCrew();

	String getHullId();

	boolean isMothballed();

	float getUnmodifiedDeploymentPointsCost();

	float getDeploymentPointsCost();

	float getDeploymentCostSupplies();

	/** The share of the crew it needs that it has, 0 to 1. */
	float getCrewFraction();
}
