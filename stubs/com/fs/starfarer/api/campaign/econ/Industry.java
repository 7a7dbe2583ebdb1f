/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an industry of
 * a market, what it supplies and demands, its income and upkeep.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.campaign.econ.MarketInteractionMode;

import java.util.List;

public interface Industry {
	/** Called once by the spec that creates the plugin. */
	void init(String id, MarketAPI market);

	/** Sets up the industry with AI cores installed, given by commodity id. */
	void initWithParams(List<String> aiCoreIds);

	String getId();

	/** Applies the industry's supply, demand and modifiers to its market. */
	void apply();

	/** Takes back what apply did. */
	void unapply();

	void advance(float amount);

	/** The supply of a commodity, a quantity of 0 for one not supplied. */
	MutableCommodityQuantity getSupply(String commodityId);

	/** The demand for a commodity, a quantity of 0 for one not demanded. */
	MutableCommodityQuantity getDemand(String commodityId);

	MutableStat getIncome();

	MutableStat getUpkeep();

	boolean isSupplyLegal(CommodityOnMarketAPI commodity);

	boolean isDemandLegal(CommodityOnMarketAPI commodity);

	boolean isFunctional();

	/** Whether the industry is still being built. */
	boolean isBuilding();

	/** Called before the industry is unapplied and removed from its market; includeItems hands back its installed items. */
	void notifyBeingRemoved(MarketInteractionMode mode, boolean includeItems);
}
