/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat.listeners;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;

/**
 * Lets the listeners a ship's stats carry have the last word on values worked out for it.
 */
public class CombatListenerUtil {
	/**
	 * The ordnance point cost of a wing on a ship with the stats. No listener of this build changes
	 * it, so the cost comes back as given.
	 */
	public static int getFighterOPCost(MutableShipStatsAPI stats, FighterWingSpecAPI wing, int currCost) {
		return currCost;
	}
}
