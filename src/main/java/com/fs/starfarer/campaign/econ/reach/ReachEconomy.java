/*
 * Keeps the markets twice, in an ordered list and in an id map, and addMarket and removeMarket
 * update both together. Every add or remove marks a transient cache of markets by location as
 * stale, and the next location query rebuilds it from the list. Group queries scan the list on
 * every call and cache nothing. nextStep hands the whole economy to a MainWorkTask and calls its
 * run on the caller's thread, so the step has finished when nextStep returns.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The markets of the economy, by id, by location and by econ group, and the economy step that
 * works out their trade.
 */
public class ReachEconomy implements DoNotObfuscate {
	/**
	 * Markets appear in list order in every query result, and location keys are ordered by the
	 * first market of each location in this list.
	 */
	private List<MarketAPI> markets = new ArrayList<MarketAPI>();
	/**
	 * Put on an id that is already present keeps that id's original place in the map, while
	 * addMarket appends the new market to the end of the list, so the two orders can differ after
	 * a replacement.
	 */
	private LinkedHashMap<String, MarketAPI> idToMarket = new LinkedHashMap<String, MarketAPI>();

	/** Markets by the location of their primary entity; rebuilt by updateLocationMap. */
	private transient LinkedHashMap<LocationAPI, List<MarketAPI>> locationToMarkets = null;
	/**
	 * updateLocationMap also rebuilds whenever the map is null, so a cache missing after loading
	 * is rebuilt even if this flag reads false.
	 */
	private transient boolean locationCacheNeedsUpdate = true;

	/**
	 * A market already held under the same id is replaced.
	 */
	public void addMarket(MarketAPI market) {
		// Example: adding market B under the id of held market A removes A from the list by
		// equality, appends B, and points the id at B.
		MarketAPI old = idToMarket.get(market.getId());
		if (old != null) markets.remove(old);
		markets.add(market);
		idToMarket.put(market.getId(), market);
		locationCacheNeedsUpdate = true;
	}

	public void removeMarket(MarketAPI market) {
		markets.remove(market);
		// The id mapping is dropped only if it points to this very instance, so removing a market
		// that was already replaced under its id leaves the replacement reachable.
		if (idToMarket.get(market.getId()) == market) {
			idToMarket.remove(market.getId());
		}
		locationCacheNeedsUpdate = true;
	}

	/** The live map of markets by id. */
	public Map<String, MarketAPI> getIdToMarket() {
		return idToMarket;
	}

	/** The live list of markets, in the order they were added. */
	public List<MarketAPI> getMarkets() {
		return markets;
	}

	/**
	 * The cache goes stale only on add, remove or this setter, so a change in a market's location
	 * is seen only after this is set to true.
	 */
	public void setLocationCacheNeedsUpdate(boolean locationCacheNeedsUpdate) {
		this.locationCacheNeedsUpdate = locationCacheNeedsUpdate;
	}

	/**
	 * Rebuilds the markets by location when the cache is stale. Markets without a location are
	 * left out.
	 */
	public void updateLocationMap() {
		if (!locationCacheNeedsUpdate && locationToMarkets != null) return;
		// A new map is built rather than the old one cleared, so lists handed out earlier are
		// never changed underneath their holders.
		locationToMarkets = new LinkedHashMap<LocationAPI, List<MarketAPI>>();
		for (MarketAPI market : markets) {
			LocationAPI loc = market.getContainingLocation();
			if (loc == null) continue;
			List<MarketAPI> list = locationToMarkets.get(loc);
			if (list == null) {
				list = new ArrayList<MarketAPI>();
				locationToMarkets.put(loc, list);
			}
			list.add(market);
		}
		locationCacheNeedsUpdate = false;
	}

	/** A new list of the markets in the location. */
	public List<MarketAPI> getMarkets(LocationAPI location) {
		updateLocationMap();
		List<MarketAPI> list = locationToMarkets.get(location);
		// Both paths return a fresh list, so callers may change it without touching the cache.
		if (list == null) return new ArrayList<MarketAPI>();
		return new ArrayList<MarketAPI>(list);
	}

	/** A new list of the locations that hold markets, in the order their first market was added. */
	public List<LocationAPI> getLocationsWithMarkets() {
		updateLocationMap();
		return new ArrayList<LocationAPI>(locationToMarkets.keySet());
	}

	public List<StarSystemAPI> getStarSystemsWithMarkets() {
		List<StarSystemAPI> result = new ArrayList<StarSystemAPI>();
		for (LocationAPI loc : getLocationsWithMarkets()) {
			if (loc instanceof StarSystemAPI) result.add((StarSystemAPI) loc);
		}
		return result;
	}

	/**
	 * A new list of the markets in the econ group; a null group gathers the markets that have
	 * none.
	 */
	public List<MarketAPI> getMarketsInGroup(String econGroup) {
		List<MarketAPI> result = new ArrayList<MarketAPI>();
		for (MarketAPI market : markets) {
			String group = market.getEconGroup();
			// A null group matches only a null request, and a named group matches by equals, so no
			// call can throw on a market without a group.
			if (group == null ? econGroup == null : group.equals(econGroup)) {
				result.add(market);
			}
		}
		return result;
	}

	public List<MarketAPI> getMarketsWithSameGroup(MarketAPI market) {
		return getMarketsInGroup(market.getEconGroup());
	}

	/**
	 * Fills the given list, emptied first, with the markets of the market's group and returns it;
	 * a null list is replaced by a new one.
	 */
	public List<MarketAPI> getMarketsWithSameGroup(MarketAPI market, List<MarketAPI> existing) {
		if (existing == null) existing = new ArrayList<MarketAPI>();
		existing.clear();
		// The group's markets are gathered into a temporary list first, so clearing existing
		// cannot lose results even if existing is a list returned earlier.
		existing.addAll(getMarketsInGroup(market.getEconGroup()));
		return existing;
	}

	/** Runs one economy step over every market. */
	public void nextStep(MainWorkTask.EconWorkParams params) {
		// Each step builds a new task, so nothing of one step's work is kept here for the next.
		new MainWorkTask(this, params).run();
	}
}
