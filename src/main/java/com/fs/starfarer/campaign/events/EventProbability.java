/*
 * Holds one event type and target's start chance together with the plugin instance that runs if
 * the event starts. The stored value is a base probability, and reads multiply it by the event
 * spec's multiplier. checkProbability rolls against that product, zeroing the base on success and
 * halving it on failure.
 */
package com.fs.starfarer.campaign.events;

import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.campaign.events.EventProbabilityAPI;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.util.DoNotObfuscate;

public class EventProbability implements EventProbabilityAPI, DoNotObfuscate {

	private String eventType;
	private CampaignEventTarget eventTarget;
	private float probability;
	private CampaignEventPlugin plugin;
	private boolean primed = false;
	
	public EventProbability(String eventType, CampaignEventTarget eventTarget) {
		this.eventType = eventType;
		this.eventTarget = eventTarget;
		probability = 0f;
		// The plugin is built up front, so every entry, even one at zero chance, owns a plugin;
		// this is why the manager calls cleanup when it discards an entry.
		plugin = SpecStore.getSpec(CampaignEventSpec.class, eventType).getNewPluginInstance(eventTarget);
	}

	public boolean isPrimed() {
		return primed;
	}
	
	public void setPrimed(boolean primed) {
		this.primed = primed;
	}

	public CampaignEventPlugin getPlugin() {
		return plugin;
	}

	public void setPlugin(CampaignEventPlugin plugin) {
		this.plugin = plugin;
	}

	public float getProbability() {
		return probability * getMult();
	}
	
	public void setProbability(float probability) {
		this.probability = probability;
	}

	public String getEventType() {
		return eventType;
	}

	public CampaignEventTarget getEventTarget() {
		return eventTarget;
	}

	public void increaseProbability(float p) {
		probability += p;
	}
	public void decreaseProbability(float p) {
		probability -= p;
	}
	
	public float getMult() {
		CampaignEventSpec spec = SpecStore.getSpec(CampaignEventSpec.class, eventType);
		float mult = spec.getProbabilityMult();
		return mult;
	}

	/**
	 * Stores p divided by the multiplier so that getProbability returns p; for example, p 0.6 with
	 * mult 2 stores 0.3. A non-positive multiplier leaves the value unchanged.
	 */
	public void setProbabilityAfterMult(float p) {
		float mult = getMult(); 
		if (mult <= 0) return;
		this.probability = p / mult;
	}
	
	/**
	 * With base 0.1 and mult 1, repeated failures give 0.05, 0.025 and 0.0125, then 0.00625 falls
	 * below 0.01 and is reset to 0.
	 */
	public boolean checkProbability() {
		boolean result = Math.random() < getProbability();
		if (result) {
			probability = 0; // reset it for next time around
		} else {
			probability *= 0.5f; // subsequent checks are less likely to succeed
			if (getProbability() < 0.01f) probability = 0; // when it gets down too low, just fully reset it
		}
		return result;
	}
}
