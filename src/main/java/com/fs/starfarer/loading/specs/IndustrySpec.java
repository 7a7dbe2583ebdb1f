/*
 * Reads an industry's id and plugin class name from one JSON row, then on request builds a fresh
 * Industry plugin from that class name through ScriptStore and ties it to the given market.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One industry read from a row of the industry table: its id and plugin class.
 */
public class IndustrySpec {
	private String id;
	private String pluginClass;

	/**
	 * The keys id and plugin are required; a missing one throws JSONException.
	 */
	public IndustrySpec(JSONObject row) throws JSONException {
		id = row.getString("id");
		pluginClass = row.getString("plugin");
	}

	public String getId() {
		return id;
	}

	/**
	 * A new plugin for the market on each call, initialised with this spec's id; the plugin class
	 * must be an Industry or the cast throws.
	 */
	public Industry getNewPluginInstance(MarketAPI market) {
		Industry industry = (Industry) ScriptStore.createInstance(pluginClass);
		// init runs before the plugin is returned, so a caller never receives an industry that
		// lacks its id and market.
		industry.init(id, market);
		return industry;
	}
}
