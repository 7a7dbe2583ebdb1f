/*
 * Runs one economy step over the ReachEconomy's markets. It first collects the distinct econ
 * groups and builds CommodityMarketData for each economic commodity in each group. Then it walks a
 * copy of the market list and does the optional work that EconWorkParams selects. Last, it tells
 * the sector economy's update listeners. The stockpile update reads availability, so the
 * per-market pass has to come after the group pass.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.CommoditySpecs;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.loading.CommoditySpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One economy step: works out each commodity's trade in each econ group, then, as the parameters
 * ask, industry income and upkeep, stockpiles and prices, and immigration, and tells the economy's
 * listeners.
 */
public class MainWorkTask {

	/** What an economy step does besides working out trade. */
	public static class EconWorkParams {
		/** Reapplies the industries, which sets their income and upkeep. */
		public boolean withIncomeAndUpkeep = false;
		/** Moves stockpiles to what is available and updates prices. */
		public boolean withStockpileUpdate = false;
		/** Lets incoming people settle in each market's population. */
		public boolean withImmigration = false;
	}

	private ReachEconomy econ;
	private EconWorkParams params;

	public MainWorkTask(ReachEconomy econ, EconWorkParams params) {
		this.econ = econ;
		this.params = params;
	}

	public void run() {
		// A LinkedHashSet drops repeated groups, so each group is built once, in the order the
		// markets name them.
		Set<String> groups = new LinkedHashSet<String>();
		for (MarketAPI market : econ.getMarkets()) {
			groups.add(market.getEconGroup());
		}
		// Building the data sets the availability of each commodity on every market of the group.
		for (String group : groups) {
			for (CommoditySpec spec : CommoditySpecs.getSpecMap().values()) {
				// Commodities tagged nonecon take no part in trade here or in the stockpile update
				// below.
				if (spec.hasTag("nonecon")) continue;
				new CommodityMarketData(spec.getId(), group);
			}
		}

		// Immigration advances by the step's length in days.
		float days = ReachEconomyStepper.getStepDays();
		// A copy is walked, so markets added or removed during the step do not disturb the loop.
		for (MarketAPI market : new ArrayList<MarketAPI>(econ.getMarkets())) {
			if (params.withIncomeAndUpkeep) {
				market.reapplyIndustries();
			}
			// The stockpile update takes the concrete Market class, so other MarketAPI
			// implementations are skipped.
			if (params.withStockpileUpdate && market instanceof Market) {
				for (CommoditySpec spec : CommoditySpecs.getSpecMap().values()) {
					if (spec.hasTag("nonecon")) continue;
					MainWorkTask2.updateStockpileAndPrice((Market) market, spec);
				}
			}
			if (params.withImmigration) {
				Misc.getImmigrationPlugin(market).advance(days);
			}
		}

		// With no sector loaded there is no economy, and no listener is told.
		EconomyAPI economy = Global.getSector() == null ? null : Global.getSector().getEconomy();
		if (economy != null) {
			// A copy again, so a listener can unregister itself while it is being told.
			for (EconomyAPI.EconomyUpdateListener listener : new ArrayList<EconomyAPI.EconomyUpdateListener>(economy.getUpdateListeners())) {
				listener.economyUpdated();
			}
		}
	}
}
