/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the core rules
 * of immigration into a market.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.population;

import com.fs.starfarer.api.campaign.econ.ImmigrationPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.Map;

public class CoreImmigrationPluginImpl implements ImmigrationPlugin {
	/** Incentive points paid for on top of the hazard penalty they make up for. */
	public static float INCENTIVE_POINTS_EXTRA = 10f;
	/** Credits a month for each incentive point. */
	public static float INCENTIVE_CREDITS_PER_POINT = 100f;
	/** Immigration points lost for each point of hazard above 100%. */
	public static float HAZARD_PENALTY_PER_POINT = 10f;

	private MarketAPI market;

	public CoreImmigrationPluginImpl(MarketAPI market) {
		this.market = market;
	}

	/**
	 * The immigration points a market loses to its hazard: 10 for each full 100% above the base
	 * 100%, rounded; never below 0. Hazard 150% costs 5.
	 */
	public static float getImmigrationHazardPenalty(MarketAPI market) {
		float hazard = market.getHazardValue();
		return Math.max(0, Math.round((hazard - 1f) * HAZARD_PENALTY_PER_POINT));
	}

	/** Doubles with each size: size 1 holds 1, size 3 holds 4. */
	public float getWeightForMarketSize(float size) {
		return (float) Math.pow(2, size - 1);
	}

	/**
	 * A thirtieth of the incoming weight per day joins the population, by faction; the total is
	 * updated after.
	 */
	public void advance(float days) {
		if (!market.wasIncomingSetBefore()) return;
		PopulationComposition pop = market.getPopulation();
		for (Map.Entry<String, Float> e : market.getIncoming().getComp().entrySet()) {
			pop.add(e.getKey(), e.getValue() * days / 30f);
		}
		pop.updateWeight();
	}
}
