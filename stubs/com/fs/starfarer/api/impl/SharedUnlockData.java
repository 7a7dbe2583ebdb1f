/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what the player
 * has unlocked across all saves, such as the ships they know of.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl;

import java.util.HashSet;
import java.util.Set;

public class SharedUnlockData {
	private static SharedUnlockData instance = new SharedUnlockData();

	private Set<String> seenShips = new HashSet<String>();

	public static SharedUnlockData get() {
		return instance;
	}

	/** The player has come across a ship of the hull. */
	public boolean isPlayerAwareOfShip(String hullId) {
		// Always false in this stub, since nothing here adds to the set; in the game this set
		// holds the hulls the player has seen and is kept across saves.
		return seenShips.contains(hullId);
	}
}
