/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market's
 * stats.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.util.DynamicStatsAPI;

public interface MutableMarketStatsAPI {
	DynamicStatsAPI getDynamic();
}
