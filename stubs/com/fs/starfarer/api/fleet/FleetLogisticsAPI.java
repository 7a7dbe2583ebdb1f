/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a campaign
 * fleet's supply bookkeeping.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

public interface FleetLogisticsAPI {
	/** Extra supplies a day for cargo carried over capacity. */
	float getExcessCargoCapacitySupplyCost();

	/** Extra supplies a day for fuel carried over capacity. */
	float getExcessFuelCapacitySupplyCost();

	/** Extra supplies a day for crew and marines carried over capacity. */
	float getExcessPersonnelCapacitySupplyCost();

	/** Extra supplies a day for ships over the fleet size limit. */
	float getExcessShipsSupplyCost();
}
