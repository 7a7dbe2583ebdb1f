/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * Keeps the items that installing some hull mods takes from the player's cargo. No hull mod of
 * this build takes an item, so a ship leaving the fleet has nothing to give back.
 */
public class HullModItemManager {
	private static HullModItemManager instance = new HullModItemManager();

	public static HullModItemManager getInstance() {
		return instance;
	}

	/** Returns to the player's cargo the items the member's hull mods took. */
	public void giveBackAllItems(FleetMemberAPI member) {
	}
}
