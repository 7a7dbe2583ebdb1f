/*
 * Reads one submarket definition from a JSON row and creates its plugin from the script class
 * name.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmarketSpec implements SubmarketSpecAPI {
	private String submarketId;
	private String name;
	private String factionId;
	private String icon;
	private String scriptClass;
	private String desc;
	private float order;
	
	/**
	 * The id, name, icon, faction, order and script keys are required, and a missing one throws
	 * JSONException; only desc has a default.
	 */
	public SubmarketSpec(JSONObject row) throws JSONException {
		submarketId = row.getString("id");
		name = row.getString("name");
		desc = row.optString("desc", "No description... yet");
		icon = row.getString("icon");
		factionId = row.getString("faction");
		order = (float) row.getDouble("order");
		scriptClass = row.getString("script");
	}
	
	public SubmarketPlugin getNewPluginInstance() {
		// Each call makes a new instance. A class that is not a SubmarketPlugin fails the cast
		// with ClassCastException, whereas SpecialItemSpec returns null in that case.
		SubmarketPlugin plugin = (SubmarketPlugin) ScriptStore.createInstance(scriptClass);
		return plugin;
	}



	public float getOrder() {
		return order;
	}

	public String getId() {
		return submarketId;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getIcon() {
		return icon;
	}

	public String getScriptClass() {
		return scriptClass;
	}

	/**
	 * Only scriptClass and icon can change after construction.
	 */
	public void setScriptClass(String scriptClass) {
		this.scriptClass = scriptClass;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFactionId() {
		return factionId;
	}
}
