/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of the
 * core industries, with the economy's unit arithmetic.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.econ.impl;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public abstract class BaseIndustry implements Industry {

	/**
	 * How many econ units it takes to raise a commodity's availability to the level from the one
	 * below: 1 up to level 1, then doubling with each level (level 3 takes 4).
	 */
	public static float getCommodityEconUnitMult(float level) {
		return (float) Math.pow(2, Math.max(0f, level - 1f));
	}

	/**
	 * The value of a quantity of economy units: 0 for none, then doubling with each unit (1 unit
	 * is worth 1, 3 units 4).
	 */
	public static float getSizeMult(float size) {
		if (size <= 0) return 0f;
		return (float) Math.pow(2, size - 1f);
	}

	/**
	 * Takes the first industry off the market's construction queue and adds it to the market; an
	 * empty queue does nothing.
	 */
	public static void buildNextInQueue(MarketAPI market) {
		if (market.getConstructionQueue().getItems().isEmpty()) return;
		ConstructionQueue.ConstructionQueueItem item = market.getConstructionQueue().getItems().remove(0);
		market.addIndustry(item.id);
	}

	protected String id;
	protected MarketAPI market;
	protected java.util.Map<String, com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity> supply = new java.util.LinkedHashMap<String, com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity>();
	protected java.util.Map<String, com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity> demand = new java.util.LinkedHashMap<String, com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity>();
	protected com.fs.starfarer.api.combat.MutableStat income = new com.fs.starfarer.api.combat.MutableStat(0f);
	protected com.fs.starfarer.api.combat.MutableStat upkeep = new com.fs.starfarer.api.combat.MutableStat(0f);

	public void init(String id, MarketAPI market) {
		this.id = id;
		this.market = market;
	}

	public void initWithParams(java.util.List<String> aiCoreIds) {
	}

	public String getId() {
		return id;
	}

	/** The key of the modifiers this industry sets. */
	public String getModId() {
		return "ind_" + id;
	}

	/** Sets the industry's supply of the commodity, in economy units, under its own key. */
	public void supply(String commodityId, int quantity) {
		getSupply(commodityId).getQuantity().modifyFlat(getModId(), quantity, null);
	}

	/** Sets the industry's demand for the commodity, in economy units, under its own key. */
	public void demand(String commodityId, int quantity) {
		getDemand(commodityId).getQuantity().modifyFlat(getModId(), quantity, null);
	}

	/** Takes off the supply, demand, income and upkeep set under the industry's key. */
	public void unapply() {
		for (com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity q : supply.values()) q.getQuantity().unmodifyFlat(getModId());
		for (com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity q : demand.values()) q.getQuantity().unmodifyFlat(getModId());
		income.unmodifyFlat(getModId());
		upkeep.unmodifyFlat(getModId());
	}

	/**
	 * Does nothing in this stub; in the game, the base industry's advance moves construction
	 * forward over time.
	 */
	public void advance(float amount) {
	}

	public com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity getSupply(String commodityId) {
		if (!supply.containsKey(commodityId)) supply.put(commodityId, new com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity(commodityId));
		return supply.get(commodityId);
	}

	public com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity getDemand(String commodityId) {
		if (!demand.containsKey(commodityId)) demand.put(commodityId, new com.fs.starfarer.api.campaign.econ.MutableCommodityQuantity(commodityId));
		return demand.get(commodityId);
	}

	public com.fs.starfarer.api.combat.MutableStat getIncome() {
		return income;
	}

	public com.fs.starfarer.api.combat.MutableStat getUpkeep() {
		return upkeep;
	}

	/** Legal unless the market forbids the commodity. */
	public boolean isSupplyLegal(com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI commodity) {
		return !((com.fs.starfarer.campaign.econ.CommodityOnMarket) commodity).isIllegal();
	}

	public boolean isDemandLegal(com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI commodity) {
		return !((com.fs.starfarer.campaign.econ.CommodityOnMarket) commodity).isIllegal();
	}

	public boolean isFunctional() {
		// Always true in this stub; in the game, the base industry is not functional while it is
		// disrupted or being built.
		return true;
	}

	public boolean isBuilding() {
		// Always false in this stub; in the game, this is true while the industry is under
		// construction.
		return false;
	}

	public void notifyBeingRemoved(com.fs.starfarer.campaign.econ.MarketInteractionMode mode, boolean includeItems) {
	}
}
