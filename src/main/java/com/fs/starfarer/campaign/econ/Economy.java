/*
 * Wraps a ReachEconomy that holds all markets and exposes it through the EconomyAPI. Most queries
 * and market registration are forwarded to that ReachEconomy. Each campaign frame, advance
 * rebuilds the location map and, if the economy setting is on, feeds elapsed game days to a
 * ReachEconomyStepper. That stepper is built in the constructor around the same ReachEconomy.
 * Every market is then advanced on a copied list. nextStep and its double and triple forms run
 * whole economy steps directly, recording each market's previous stability before the step changes
 * it.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.impl.campaign.CoreLifecyclePluginImpl;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.reach.MainWorkTask;
import com.fs.starfarer.campaign.econ.reach.MainWorkTask2;
import com.fs.starfarer.campaign.econ.reach.ReachEconomy;
import com.fs.starfarer.campaign.econ.reach.ReachEconomyStepper;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

public class Economy implements DoNotObfuscate, EconomyAPI {
	
	/**
	 * Tuning values are read from settings once, when the class loads. Most are public and
	 * non-final, so code can change them at runtime for every user. NUM_ITER_PER_MONTH is
	 * truncated by the int cast, so a setting of 3.9 gives 3.
	 */
	public static float ECONOMY_INTERVAL_IN_GAME_DAYS = StarfarerSettings.getFloat("economyIntervalnGameDays");
	public static final int NUM_ITER_PER_MONTH = (int) StarfarerSettings.getFloat("economyIterPerMonth");
	public static int MIN_DEMAND_FOR_PRICING = (int) StarfarerSettings.getFloat("economyMinDemandForPricing");
	public static int MIN_STOCKPILE_FOR_PRICING = (int) StarfarerSettings.getFloat("economyMinStockpileForPricing");
	public static float ECONOMY_GREED_FRACTION = StarfarerSettings.getFloat("economyGreedFraction");
	public static float ECONOMY_NO_DEMAND_PRICE_MULT = StarfarerSettings.getFloat("economyNoDemandPriceMult");
	public static float UNITS_PER_LY = StarfarerSettings.getFloat("unitsPerLightYear");
	public static float ACCESS_BASE = StarfarerSettings.getFloat("accessibilityBaseValue");
	public static float ACCESS_NO_SPACEPORT = StarfarerSettings.getFloat("accessibilityNoSpaceport");
	public static float RANGE_FOR_MAX_EXOTIC_DEMAND = StarfarerSettings.getFloat("rangeForMaxExoticDemand");
	public static float EXOTIC_UTILITY_MULT = StarfarerSettings.getFloat("exoticUtilityMultAtMaxRange");
	public static float DEFICIT_PRICE_INCR_PER_UNIT = StarfarerSettings.getFloat("economyDeficitPriceIncrPerUnit");
	public static float DEFICIT_PRICE_MULT_MAX = StarfarerSettings.getFloat("economyDeficitPriceMultMax");
	public static float EXCESS_PRICE_DECR_PER_UNIT = StarfarerSettings.getFloat("economyExcessPriceDecrPerUnit");
	public static float EXCESS_PRICE_MULT_MIN = StarfarerSettings.getFloat("economyExcessPriceMultMin");
	
	/**
	 * Cleared by the first call to advance; nothing in this class sets it back to true.
	 */
	public static boolean DEBUG = true;
	
	private float maxExoticDemandAtRange = 1f;
	/**
	 * Built once in the constructor around the ReachEconomy held at that moment; advance drives it
	 * with elapsed game days.
	 */
	private ReachEconomyStepper stepper;
	private ReachEconomy econ = new ReachEconomy();
	private boolean simMode;
	private boolean skipMarketAdvance = false;
	
	
	public Economy(boolean simMode) {
		this.simMode = simMode;
		stepper = new ReachEconomyStepper(econ);
	}
	
	/**
	 * Serialization hooks that hand back this same instance, so the object is written and restored
	 * without substitution.
	 */
	Object readResolve() {
		return this;
	}
	Object writeReplace() {
		return this;
	}
	
	public boolean isSimMode() {
		return simMode;
	}
	
	public void setSimMode(boolean simMode) {
		this.simMode = simMode;
	}
	
	public List<MarketAPI> getMarkets(LocationAPI location) {
		return econ.getMarkets(location);
	}
	
	public List<LocationAPI> getLocationsWithMarkets() {
		return econ.getLocationsWithMarkets();
	}
	
	public List<StarSystemAPI> getStarSystemsWithMarkets() {
		return econ.getStarSystemsWithMarkets();
	}
	
	@Override
	public void addMarket(MarketAPI market, boolean withJunkAndChatter) {
		// The market is registered first. Junk and radio chatter are added only when
		// withJunkAndChatter is set.
		econ.addMarket(market);
		
		if (withJunkAndChatter) {
			CoreLifecyclePluginImpl.addJunk(market);
			
			// The chatter radius grows by 200 units per market size over a base of 300, so a
			// size-5 market gets 300 + 5 * 200 = 1300.
			float radius = 300f + market.getSize() * 200f;
			market.getContainingLocation().addRadioChatter(market.getPrimaryEntity(), radius);
		}
	}
	
	public void removeMarket(MarketAPI market) {
		econ.removeMarket(market);
	}
	
	@Override
	public MarketAPI getMarket(String id) {
		return econ.getIdToMarket().get(id);
	}
	
	public ReachEconomyStepper getStepper() {
		return stepper;
	}

	public void advance(float amount) {
		DEBUG = false;
		// The location cache is marked stale and rebuilt every frame, so markets added, removed or
		// moved since the last frame are seen before the stepper runs.
		econ.setLocationCacheNeedsUpdate(true);
		econ.updateLocationMap();
		// The setting is checked each frame. When it is off the economy does not step, but markets
		// below still advance. amount is frame time and is converted to in-game days for the
		// stepper.
		if (StarfarerSettings.getBoolean("economyEnabled")) {
			float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
			stepper.nextFrame(days);
		}
		if (!skipMarketAdvance) {
			// Loops over a copy, so a market advance that adds or removes markets does not break
			// the iteration.
			for (MarketAPI market : getMarketsCopy()) {
				market.advance(amount);
			}
		}
	}
	
	public void advanceMarketConditionsWhenPaused(float amount) {
		if (!skipMarketAdvance) {
			for (MarketAPI market : getMarketsCopy()) {
				// The condition list is copied so a plugin may add or remove conditions on its
				// market during the loop. Only plugins that report runWhilePaused are advanced.
				for (MarketConditionAPI mc : new ArrayList<MarketConditionAPI>(market.getConditions())) {
					if (mc.getPlugin().runWhilePaused()) {
						mc.getPlugin().advance(amount);
					}
				}
			}
		}
	}
	
	public void updateAllPrices() {
		// Recomputes prices on every registered market under one profiler section; begin and end
		// must stay paired.
		Profiler.begin("Updating prices");
		for (MarketAPI market : econ.getMarkets()) {
			market.updatePrices();
		}
		Profiler.end();
	}
	

	public void updatePriceMult(MarketAPI market) {
	}
	
	public List<MarketAPI> getMarkets() {
		return econ.getMarkets();
	}

	public List<String> getAllCommodityIds() {
		// Builds a new list on each call, so callers may change it without touching the spec
		// store.
		ArrayList arrayList = new ArrayList<>(SpecStore.getSpecIds(CommoditySpec.class));
		return new ArrayList<> (arrayList);
	}

	public CommoditySpecAPI getCommoditySpec(String commodityId) {
		return SpecStore.getSpec(CommoditySpec.class, commodityId);
	}

	@Override
	public List<MarketAPI> getMarketsCopy() {
		// A new list on each call; use it when the loop body may add or remove markets.
		return new ArrayList<> (getMarkets());
	}
	
	public int getNumMarkets() {
		return getMarkets().size();
	}
	
	public float getMaxExoticDemandAtRange() {
		return maxExoticDemandAtRange;
	}
	
	public void setMaxExoticUtilityAtRange(float maxExoticUtilityAtRange) {
		this.maxExoticDemandAtRange = maxExoticUtilityAtRange;
	}
	
	public ReachEconomy getEconomy() {
		return econ;
	}
	public void setEcon(ReachEconomy econ) {
		this.econ = econ;
	}

	@Override
	public void tripleStep() {
		nextStep();
		nextStep();
		nextStep();
	}

	@Override
	public void doubleStep() {
		nextStep();
		nextStep();
	}
	
	public void nextStep() {
		nextStep(null);
	}

	public void nextStep(MainWorkTask.EconWorkParams params) {
		// Previous stability is recorded before stepping, so the step can compare against it. The
		// cast requires every registered market to be a Market.
		for (MarketAPI market : getMarkets()) {
			((Market)market).updatePrevStability();
		}
		// Defaults skip income and upkeep but update stockpiles and run immigration. A non-null
		// params replaces these defaults whole rather than field by field.
		MainWorkTask.EconWorkParams p = new MainWorkTask.EconWorkParams();
		p.withIncomeAndUpkeep = false;
		p.withStockpileUpdate = true;
		p.withImmigration = true;
		if (params != null) p = params;
		
		econ.nextStep(p);
	}
	
	
	public void addUpdateListener(EconomyUpdateListener listener) {
		getUpdateListeners().add(listener);
	}
	@Override
	public void removeUpdateListener(EconomyUpdateListener listener) {
		getUpdateListeners().remove(listener);
	}
	private List<EconomyUpdateListener> listeners;
	@Override
	public List<EconomyUpdateListener> getUpdateListeners() {
		// Created lazily, so add, remove and get all go through this getter and never see a null
		// list.
		if (listeners == null) {
			listeners = new ArrayList<EconomyAPI.EconomyUpdateListener>();
		}
		return listeners;
	}
	
	public void forceStockpileUpdate(MarketAPI marketAPI) {
		// Recomputes stockpile and price at once for each commodity on one market, skipping
		// non-econ ones. The market must be a Market for the cast.
		for (CommodityOnMarketAPI com : (List<CommodityOnMarketAPI>) (List) marketAPI.getAllCommodities()) {
			if (com.isNonEcon()) continue;
			CommoditySpec spec = com.getCommodity();
			MainWorkTask2.updateStockpileAndPrice((Market) marketAPI, spec);
		}
	}
	
	@Override
	public List<MarketAPI> getMarketsInGroup(String econGroup) {
		return econ.getMarketsInGroup(econGroup);
	}
	
	public List<MarketAPI> getMarketsWithSameGroup(MarketAPI market) {
		return econ.getMarketsWithSameGroup(market);
	}
	public List<MarketAPI> getMarketsWithSameGroup(MarketAPI market, List<MarketAPI> existing) {
		return econ.getMarketsWithSameGroup(market, existing);
	}
	
}
