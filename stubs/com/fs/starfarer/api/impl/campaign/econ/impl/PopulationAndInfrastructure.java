/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the population
 * and infrastructure industry's market-wide effects.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class PopulationAndInfrastructure {

	/**
	 * Multiplies the upkeep of every industry of the market by its hazard rating, under the
	 * modifier id; hazard 125% makes upkeep 1.25 times as high.
	 */
	public static void modifyUpkeepByHazardRating(MarketAPI market, String modId) {
		float hazard = market.getHazardValue();
		for (Industry ind : market.getIndustries()) {
			ind.getUpkeep().modifyMult(modId, hazard);
		}
	}
}
