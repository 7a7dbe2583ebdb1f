/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CargoAPI {
	public static class CargoItemQuantity {
	}
	public static enum CargoItemType {
		FIGHTER_CHIP,
		NULL,
		RESOURCES,
		SPECIAL,
		WEAPONS,
	}
}
