/*
 * Holds a terrain type loaded from a JSON row: its id, plugin class, up to four optional loop
 * names, a custom JSON block, a music suppression value, tags and source mod. getNewPluginInstance
 * turns the stored class name into a plugin set up for a given sector entity.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.TerrainSpecAPI;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerrainSpec implements TerrainSpecAPI {

    private JSONObject custom;
    private float musicSuppression;
    private java.lang.String loopFour;
    private java.lang.String loopThree;
    private java.lang.String loopTwo;
    private java.lang.String loopOne;
    private java.lang.String pluginClass;
    private java.lang.String specId;
    
    /**
     * Public and also returned by getTags, so callers can change the set directly.
     */
    public Set<java.lang.String> tags = new LinkedHashSet<java.lang.String>();
    private ModSpecAPI sourceMod = null;


	public Set<java.lang.String> getTags() {
		return tags;
	}

	public void addTag(java.lang.String tag) {
		tags.add(tag);
	}

	public boolean hasTag(java.lang.String tag) {
		return tags.contains(tag);
	}
    
    /**
     * "plugin" is required, and getString throws JSONException without it. Loops stay null when
     * absent, custom falls back to an empty object so getCustom never returns null, and
     * musicSuppression defaults to 0. Tag entries that are empty or only whitespace are skipped,
     * and the LinkedHashSet drops duplicates while keeping first-seen order.
     */
    public TerrainSpec(java.lang.String id, JSONObject terrain) throws JSONException {
    	musicSuppression = 0f;
        specId = id;
        setSourceMod(terrain);
        pluginClass = terrain.getString("plugin");
        loopOne = terrain.optString("loopOne", null);
        loopTwo = terrain.optString("loopTwo", null);
        loopThree = terrain.optString("loopThree", null);
        loopFour = terrain.optString("loopFour", null);
        custom = terrain.optJSONObject("custom");
        if (custom == null) {
            custom = new JSONObject();
        }
        musicSuppression = (float) terrain.optDouble("musicSuppression", 0);
        
        JSONArray tags = terrain.optJSONArray("tags");
        if (tags != null) {
	        for (int i = 0; i < tags.length(); i++) {
	            java.lang.String tag = tags.optString(i);
	            if (tag != null && !tag.isBlank())
	                addTag(tag);
	        }
        }
    }
    
    public float getMusicSuppression()
    {
        return musicSuppression;
    }

   
    /**
     * Creates a new instance on every call. If ScriptStore returns anything that is not a
     * CampaignTerrainPlugin, including null, the result is null and init is never called.
     * Otherwise init receives this spec's id along with the token and params.
     */
    public CampaignTerrainPlugin getNewPluginInstance(SectorEntityToken forToken, Object params) {
    	CampaignTerrainPlugin plugin = null;
    	Object result = ScriptStore.createInstance(pluginClass);
        if (result instanceof CampaignTerrainPlugin) {
        	plugin = (CampaignTerrainPlugin) result;
            plugin.init(specId, forToken, params);
        }
        return plugin;
    }

    public java.lang.String getId() {
        return specId;
    }

    public void setId(java.lang.String id) {
        specId = id;
    }

	public java.lang.String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(java.lang.String pluginName) {
		this.pluginClass = pluginName;
	}

	public java.lang.String getLoopOne() {
		return loopOne;
	}

	public java.lang.String getLoopTwo() {
		return loopTwo;
	}

	public java.lang.String getLoopThree() {
		return loopThree;
	}

	public java.lang.String getLoopFour() {
		return loopFour;
	}

	public JSONObject getCustom() {
		return custom;
	}

	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}

	/**
	 * An absent source column gives an empty string, which goes to SpecStore.getModSpec as is.
	 */
	public void setSourceMod(JSONObject sh) {
		sourceMod = SpecStore.getModSpec(
				sh.optString(LoadingUtils.ROW_SOURCE_KEY));
	}


}
