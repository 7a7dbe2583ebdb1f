/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a faction's fleet doctrine.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface FactionDoctrineAPI {
	void setWarships(int warships);

	void setCarriers(int carriers);

	void setPhaseShips(int phaseShips);

	void setOfficerQuality(int officerQuality);

	void setShipQuality(int shipQuality);

	void setNumShips(int numShips);

	int getShipSize();

	void setShipSize(int shipSize);

	void setAggression(int aggression);
}
