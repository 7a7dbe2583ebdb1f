/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a submarket of a
 * market, such as its open market or its storage.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;

public interface SubmarketAPI {
	/** The name with its line breaks turned into spaces. */
	String getNameOneLine();

	FactionAPI getFaction();

	SubmarketPlugin getPlugin();

	SubmarketSpecAPI getSpec();

	MarketAPI getMarket();

	CargoAPI getCargo();

	CargoAPI getCargoNullOk();
}
