/*
 * Stand-in for the game's modding API (outside code, not served by any registry): helpers of the
 * scripted missiles, here the reading of their behaviour values.
 */
package com.fs.starfarer.api.impl.combat.dem;

import org.json.JSONArray;
import org.json.JSONObject;

public class DEMScript {
	/**
	 * A number, or a pair [min, max] that gives a random value between the two, times the
	 * multiplier; 0 when the key is missing.
	 */
	public static float getValue(JSONObject json, String key, float mult) {
		JSONArray range = json.optJSONArray(key);
		if (range != null) {
			double min = range.optDouble(0, 0), max = range.optDouble(1, min);
			return (float) (min + (max - min) * Math.random()) * mult;
		}
		return (float) json.optDouble(key, 0) * mult;
	}
}
