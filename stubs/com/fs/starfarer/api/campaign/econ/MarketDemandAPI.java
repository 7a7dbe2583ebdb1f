/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market's
 * demand for one demand class.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public interface MarketDemandAPI {
	MutableStat getDemand();

	/** The commodity that stands for the demand class. */
	CommoditySpecAPI getBaseCommodity();
}
