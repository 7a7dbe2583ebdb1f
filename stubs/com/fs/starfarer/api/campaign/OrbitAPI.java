/*
 * Stand-in for the game's modding API (outside code, not served by any registry): something that moves an entity along a path around a focus.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface OrbitAPI {
	/** Moves the entity to where the orbit puts it after the time has passed; 0 only places it. */
	void advance(float amount);

	/** What the orbit circles; null for an orbit that follows something else. */
	SectorEntityToken getFocus();

	/** The entity this orbit moves. */
	void setEntity(SectorEntityToken entity);

	/** Days for one full turn. */
	float getOrbitalPeriod();
}
