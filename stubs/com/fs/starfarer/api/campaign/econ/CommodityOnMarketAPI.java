/*
 * Stand-in for the game's modding API (outside code, not served by any registry): one commodity on
 * one market, with its stockpile, availability and trade modifiers.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.loading.CommoditySpec;

public interface CommodityOnMarketAPI {
	String getId();

	CommoditySpec getCommodity();

	MarketAPI getMarket();

	String getDemandClass();

	boolean isNonEcon();

	/** The available units, rounded and never below 0. */
	int getAvailable();

	MutableStatWithTempMods getAvailableStat();

	MutableStatWithTempMods getTradeMod();

	MutableStatWithTempMods getTradeModPlus();

	MutableStatWithTempMods getTradeModMinus();

	/** The trade modifiers summed: the plain one with its sign, plus only positive, minus only negative. */
	float getCombinedTradeModQuantity();

	/** Replaces the "eMod" modification of the available stat with the combined trade quantity's steps. */
	void reapplyEventMod();

	/** The change in available units that the quantity amounts to. */
	float getModValueForQuantity(float quantity);

	/** The quantity that the change in available units amounts to. */
	float getQuantityForModValue(float value);

	int getMaxSupply();

	int getMaxDemand();

	void setMaxDemand(int demand);

	boolean isSupplyLegal();

	boolean isDemandLegal();

	void setDemandLegal(boolean isDemandLegal);

	/** Takes the highest supply and demand of the market's industries. */
	void updateMaxSupplyAndDemand();

	int getExportIncome();
}
