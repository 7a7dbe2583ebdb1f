/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener told
 * when a market's size changes.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface ColonySizeChangeListener {
	void reportColonySizeChanged(MarketAPI market, int prevSize);
}
