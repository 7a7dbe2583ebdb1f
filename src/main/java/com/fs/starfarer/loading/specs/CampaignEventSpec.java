package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.CampaignMissionPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignEventSpec {
    private String id;
    private String pluginScript;
    private String eventScript;
    private String image;

    public CampaignEventSpec(String id, JSONObject json) throws JSONException {
        this.id = id;
        // pluginScript and eventScript are required and throw JSONException if absent. image is
        // optional and stays null when missing.
        pluginScript = json.getString("pluginScript");
        eventScript = json.getString("eventScript");
        image = json.optString("image", null);
    }

    /**
     * Always returns null here, whatever mission is passed.
     */
    public CampaignMissionPlugin createMissionPlugin(Object mission) {
        return null;
    }

    /**
     * Builds the plugin from eventScript, not pluginScript. It is initialised with this spec's id
     * and the target before being returned. If the created object is not a CampaignEventPlugin,
     * including null, the result is null.
     */
    public CampaignEventPlugin createEventPlugin(CampaignEventTarget target) {
        Object plugin = ScriptStore.createInstance(eventScript);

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
}
