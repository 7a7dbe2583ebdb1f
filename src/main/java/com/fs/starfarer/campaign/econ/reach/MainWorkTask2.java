/*
 * Turns a commodity's availability and demand on one market into stockpile, demand and greed
 * values, then has the commodity recompute its prices.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.loading.CommoditySpec;

/**
 * Brings one commodity's stockpile and prices on a market up to date with its availability and
 * demand.
 */
public class MainWorkTask2 {
	/** The modifier keys this step sets on demand and greed. */
	public static final String KEY_DEMAND = "core_demand";
	public static final String KEY_GREED = "core_greed";

	/**
	 * The stockpile becomes the available units times the commodity's econ unit. A primary
	 * commodity sets its demand class's demand to its maximum demand in the same measure, and
	 * greed is that demand times the economy's greed fraction. The price curves are then rebuilt.
	 */
	public static void updateStockpileAndPrice(Market market, CommoditySpec spec) {
		CommodityOnMarket com = market.getCommodityData(spec.getId());
		float econUnit = spec.getEconUnit();
		// For example, 4 available units with an econ unit of 100 give a stockpile of 400.
		com.setStockpile(com.getAvailable() * econUnit);
		if (spec.isPrimary()) {
			// Only primary commodities write the class demand; the others only read it for greed
			// below.
			com.getDemand().getDemand().modifyFlat(KEY_DEMAND, com.getMaxDemand() * econUnit, "需求");
		}
		// Greed follows the demand value as it stands after the step above, scaled by the
		// economy's greed fraction.
		com.getGreed().modifyFlat(KEY_GREED, com.getDemand().getDemandValue() * Economy.ECONOMY_GREED_FRACTION, "贪婪");
		// Runs last, once stockpile, demand and greed are all set.
		com.updateCalc();
	}
}
