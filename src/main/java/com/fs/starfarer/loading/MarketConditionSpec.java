/*
 * Holds one market condition definition built from a JSON row. The constructor requires id, name,
 * icon and script and throws JSONException without them, while desc, order (default 20),
 * planetary, decivRemove and tags are optional. The script class name becomes a fresh plugin
 * object on each getNewPluginInstance call, and generation data is looked up in the game settings
 * under the same id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketConditionSpec implements MarketConditionSpecAPI {

	private String conditionId;
	private String scriptClass;
	private String name;
	private String description;
	private String iconPath;
	private float order;
	private boolean planetary;
	/**
	 * A set, so a repeated tag is stored once; getTags returns this live set rather than a copy.
	 */
	private Set<String> tags = new HashSet<>();
	private boolean decivRemove;
	
	private ModSpecAPI sourceMod = null;
	
	public MarketConditionSpec(JSONObject condition) throws JSONException {
		conditionId = condition.getString("id");
		name = condition.getString("name");
		description = condition.optString("desc","No description... yet");
		iconPath = condition.getString("icon");
		order = (float)condition.optDouble("order", 20);
		planetary = condition.optBoolean("planetary", false);
		decivRemove = condition.optBoolean("decivRemove", false);
		scriptClass = condition.getString("script");
		
		// Tags come as one comma-separated string with each piece trimmed: "a, b" gives a and b.
		String tagStr = condition.optString("tags", null);
		if (tagStr != null) {
			String[] tags = tagStr.split(",");
			for (String tag : tags) {
				tag = tag.trim();
				addTag(tag);
			}
		}
	}
	
	public Set<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	
	@Override
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
	
	public boolean isDecivRemove() {
		return decivRemove;
	}

	public void setDecivRemove(boolean decivRemove) {
		this.decivRemove = decivRemove;
	}
	
	/**
	 * Each call creates a new instance from the class name; a class that isn't a
	 * MarketConditionPlugin fails the cast with ClassCastException.
	 */
	public MarketConditionPlugin getNewPluginInstance() {
		return (MarketConditionPlugin)ScriptStore.createInstance(scriptClass);
	}
	
	public boolean isPlanetary() {
		return planetary;
	}

	public float getOrder() {
		return order;
	}

	public String getId() {
		return conditionId;
	}

	public String getName() {
		return name;
	}
	
	@Override
	public String getDesc() {
		return description;
	}

	@Override
	public String getIcon() {
		return iconPath;
	}
	
	public String getScriptClass() {
		return scriptClass;
	}

	public void setIcon(String code) {
		iconPath = code;
	}

	public void setId(String id) {
		conditionId = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		description = desc;
	}

	public void setOrder(float order) {
		this.order = order;
	}



	public void setPlanetary(boolean planetary) {
		this.planetary = planetary;
	}


	/**
	 * Returns null when the settings lookup gives nothing of the expected type.
	 */
	public ConditionGenDataSpec getGenSpec() {
		Object spec = Global.getSettings().getSpec(ConditionGenDataSpec.class, conditionId, true);
		if (spec instanceof ConditionGenDataSpec) {
			return (ConditionGenDataSpec)spec;
		}
		return null;
	}

	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}
	
	/**
	 * Resolves the mod from the row's source key; until this is called, sourceMod stays null.
	 */
	public void setSourceMod(JSONObject row) {
		sourceMod = SpecStore.getModSpec(row.optString(LoadingUtils.ROW_SOURCE_KEY));
	}
}
