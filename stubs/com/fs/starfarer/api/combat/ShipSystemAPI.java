/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship's
 * system, such as a burn drive or a phase cloak.
 */
package com.fs.starfarer.api.combat;

public interface ShipSystemAPI {
	/** Off, charging up, on, charging down, cooling down. */
	enum SystemState {
		IDLE,
		IN,
		ACTIVE,
		OUT,
		COOLDOWN,
	}

	boolean isOn();

	/** Flux it builds per second while on. */
	float getFluxPerSecond();

	/** Takes the values that follow from the ship's stats again, after the stats change. */
	void updateValuesFromStats();
}
