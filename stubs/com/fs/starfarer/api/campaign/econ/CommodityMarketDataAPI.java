/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the trade of one
 * commodity across the markets of an econ group.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

public interface CommodityMarketDataAPI {
	/** The market's share data, created and kept on first use. */
	MarketShareDataAPI getMarketShareData(MarketAPI market);
}
