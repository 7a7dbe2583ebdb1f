/*
 * Describes one campaign event type read from a JSON entry. The constructor takes the id, a plugin
 * class name from the required "script" key, an optional image and two tuning numbers.
 * getNewPluginInstance creates an object from that class name through ScriptStore and, if it is a
 * CampaignEventPlugin, initializes it with the event id and a target. createEventPlugin does the
 * same from eventScript, which only its setter assigns.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignMissionPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.loading.EventSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignEventSpec implements EventSpecAPI {
    private String id;
    private String pluginScript;
    private String eventScript;
    private String image;
	private String pluginClass;

	private float probabilityMult = 1f;
	private int maxOngoing = -1;
	
	public CampaignEventSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		
		// getString throws JSONException when "script" is absent, so such an entry fails
		// construction; every other key here falls back to a default.
		pluginClass = json.getString("script");
		image = json.optString("image", null);

		probabilityMult = (float) json.optDouble("probabilityMult", 1f);
		// A missing maxOngoing stays -1 and a missing probabilityMult stays 1.
		maxOngoing = json.optInt("maxOngoing", -1);
	}

	
	public CampaignEventPlugin getNewPluginInstance(CampaignEventTarget target) {
		Object script = ScriptStore.createInstance(pluginClass);
		// If ScriptStore gives back null or an object of another type, nothing is initialized and
		// null is returned, so callers must handle a null plugin.
		if (script instanceof CampaignEventPlugin) {
			CampaignEventPlugin plugin = (CampaignEventPlugin)script;
			plugin.init(id, target);
			return plugin;
		}
		return null;
	}

    public CampaignMissionPlugin createMissionPlugin(Object mission) {
        return null;
    }

    public CampaignEventPlugin createEventPlugin(CampaignEventTarget target) {
        Object plugin = ScriptStore.createInstance(eventScript);

        // Same steps as getNewPluginInstance but keyed by eventScript; a null result means the
        // created object was not a CampaignEventPlugin.
        if (plugin instanceof CampaignEventPlugin) {
            ((CampaignEventPlugin)plugin).init(id, target);
            return (CampaignEventPlugin)plugin;
        }
        return null;
    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getPluginScript() {
        return pluginScript;
    }


    public void setPluginScript(String pluginScript) {
        this.pluginScript = pluginScript;
    }


    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }


	public String getEventScript() {
		return eventScript;
	}


	public void setEventScript(String eventScript) {
		this.eventScript = eventScript;
	}

	public String getPluginClass() {
		return pluginClass;
	}
	public void setPluginClass(String script) {
		this.pluginClass = script;
	}

	public float getProbabilityMult() {
		return probabilityMult;
	}

	public void setProbabilityMult(float probabilityMult) {
		this.probabilityMult = probabilityMult;
	}


	public int getMaxOngoing() {
		return maxOngoing;
	}

	public void setMaxOngoing(int maxOngoing) {
		this.maxOngoing = maxOngoing;
	}
}
