/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market, the
 * economy of a colony or station.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.campaign.Faction;

import java.awt.Color;

public interface MarketAPI {
	String getName();

	Faction getFaction();

	Color getTextColorForFactionOrPlanet();

	MutableStat getStability();

	float getStabilityValue();

	MutableMarketStatsAPI getStats();

	StatBonus getAccessibilityMod();

	/** What the market pays for the quantity of the commodity. */
	float getDemandPrice(String commodityId, double quantity, boolean isPlayerPrice);

	/** What the market asks for the quantity of the commodity. */
	float getSupplyPrice(String commodityId, double quantity, boolean isPlayerPrice);

	public static enum SurveyLevel {
		NONE,
	}
}
