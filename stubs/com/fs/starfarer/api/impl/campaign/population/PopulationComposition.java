/*
 * Stand-in for the game's modding API (outside code, not served by any registry): who makes up a
 * population, as a weight per faction.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.population;

import java.util.LinkedHashMap;
import java.util.Map;

public class PopulationComposition {
	private LinkedHashMap<String, Float> comp = new LinkedHashMap<String, Float>();
	private float weight = 0f;

	/** Adds weight to the faction's share. */
	public void add(String factionId, float weight) {
		Float curr = comp.get(factionId);
		comp.put(factionId, (curr == null ? 0f : curr) + weight);
	}

	/** The live map of weight by faction. */
	public Map<String, Float> getComp() {
		return comp;
	}

	/** Sets the total weight to the sum of the faction shares. */
	public void updateWeight() {
		float total = 0f;
		for (Float w : comp.values()) total += w;
		weight = total;
	}

	/** The total weight as of the last updateWeight. */
	public float getWeight() {
		return weight;
	}
}
