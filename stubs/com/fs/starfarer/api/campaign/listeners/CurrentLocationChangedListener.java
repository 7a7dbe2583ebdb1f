/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener told
 * when the player moves to another location.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.LocationAPI;

public interface CurrentLocationChangedListener {
	void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr);
}
