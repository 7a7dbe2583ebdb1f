/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a custom
 * production picker asks of the code that opened it. Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CustomProductionPickerDelegate {
	/** The price of one of the weapon, wing or hull spec; negative for its usual cost. */
	int getCostOverride(Object spec);
}
