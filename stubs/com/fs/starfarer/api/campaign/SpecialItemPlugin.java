/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a special item's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

public interface SpecialItemPlugin {
	void setId(String id);

	void init(CargoStackAPI stack);

	String getName();

	/** The price of one item at the market and submarket; either may be null. */
	int getPrice(MarketAPI market, SubmarketAPI submarket);
}
