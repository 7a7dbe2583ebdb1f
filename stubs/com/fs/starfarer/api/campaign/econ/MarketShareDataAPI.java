/*
 * Stand-in for the game's modding API (outside code, not served by any registry): one market's
 * share of a commodity's trade in its group.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketShareDataAPI {
	/** The fraction of the group's exports this market makes, 0 to 1. */
	float getExportMarketShare();

	void setExportMarketShare(float exportMarketShare);

	/** The fraction of the group's demand value this market holds, 0 to 1. */
	float getMarketValueFraction();

	void setMarketValueFraction(float marketValueFraction);
}
