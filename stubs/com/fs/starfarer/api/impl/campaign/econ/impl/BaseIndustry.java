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
}
