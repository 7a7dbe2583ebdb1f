/*
 * Holds one MarketDemand per demand class for a market. getDemand creates each entry on first
 * request and keeps it in insertion order.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.util.DoNotObfuscate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A market's demand, one entry per demand class, each made on first use.
 */
public class MarketDemandData implements DoNotObfuscate {
	private Market market;
	private LinkedHashMap<String, MarketDemand> demands = new LinkedHashMap<String, MarketDemand>();

	public MarketDemandData(Market market) {
		this.market = market;
	}

	/**
	 * The demand for the class; a class not asked for before gets a new entry, which is kept.
	 */
	public MarketDemand getDemand(String demandClass) {
		// A class seen once stays in the map, so later calls return the same object and anything
		// set on it persists.
		MarketDemand demand = demands.get(demandClass);
		if (demand == null) {
			demand = new MarketDemand(market, demandClass);
			demands.put(demandClass, demand);
		}
		return demand;
	}

	/** The live map of demand by class. */
	public Map<String, MarketDemand> getDemands() {
		// Changes to the returned map change this market's demand.
		return demands;
	}
}
