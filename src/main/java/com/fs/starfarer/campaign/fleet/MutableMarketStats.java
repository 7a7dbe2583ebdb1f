/*
 * Gives a market one dynamic stats store for its named stats and bonuses.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI;
import com.fs.starfarer.util.DynamicStats;
import com.fs.util.DoNotObfuscate;

/**
 * A market's stats: named stats and bonuses kept in one dynamic store.
 */
public class MutableMarketStats implements MutableMarketStatsAPI, DoNotObfuscate {
	private DynamicStats dynamic = new DynamicStats();

	public DynamicStats getDynamic() {
		return dynamic;
	}
}
