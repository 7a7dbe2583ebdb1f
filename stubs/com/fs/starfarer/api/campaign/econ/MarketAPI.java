/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market, the
 * economy of a colony or station.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.campaign.Faction;

import java.awt.Color;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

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

	String getId();

	String getFactionId();

	int getSize();

	/** The market's trade group; markets trade only within their group. */
	String getEconGroup();

	SectorEntityToken getPrimaryEntity();

	LocationAPI getContainingLocation();

	Vector2f getLocation();

	Vector2f getLocationInHyperspace();

	boolean isPlayerOwned();

	boolean isHidden();

	boolean isPlanetConditionMarketOnly();

	void setPlanetConditionMarketOnly(boolean planetConditionMarketOnly);

	/** Whether saving keeps the market as it is instead of turning it into a condition market. */
	boolean isForceNoConvertOnSave();

	void advance(float amount);

	PersonAPI getAdmin();

	/** The commodity's entry; one not asked for before is made. */
	CommodityOnMarketAPI getCommodityData(String commodityId);

	/** Every commodity's entry, made for each spec as needed. */
	List<CommodityOnMarketAPI> getAllCommodities();

	/** Rebuilds the price curves of every commodity. */
	void updatePrices();

	List<MarketConditionAPI> getConditions();

	boolean hasCondition(String id);

	/** Unapplies every condition and applies again those that are surveyed and not suppressed. */
	void reapplyConditions();

	List<Industry> getIndustries();

	/** Adds and applies the industry; one already there is left as it is. */
	void addIndustry(String industryId);

	/** Unapplies and applies every industry again. */
	void reapplyIndustries();

	ConstructionQueue getConstructionQueue();

	MutableStat getIncomeMult();

	float getHazardValue();

	/** The submarket with the spec id, or null. */
	SubmarketAPI getSubmarket(String specId);

	PopulationComposition getPopulation();

	/** The incoming population; a new, unkept one when none was set. */
	PopulationComposition getIncoming();

	boolean wasIncomingSetBefore();

	public static enum SurveyLevel {
		NONE,
	}

	MemoryAPI getMemoryWithoutUpdate();

	void setPrimaryEntity(SectorEntityToken entity);

	/** Whether the market is part of the sector's economy. */
	boolean isInEconomy();

	float getDaysInExistence();
}
