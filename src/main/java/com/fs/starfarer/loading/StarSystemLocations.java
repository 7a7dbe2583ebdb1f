/*
 * Reads the "starSystemLocations" object from a merged sector JSON file and answers position
 * lookups from it; load must run before getLocation. Each entry is an [x, y] array returned as a
 * Vector2f, and an unknown id gives null.
 */
package com.fs.starfarer.loading;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class StarSystemLocations {
	private static JSONObject locationsJson;
	
	public static void load(String sectorFileName) throws IOException, JSONException {
		locationsJson = LoadingUtils.loadMergedJson(sectorFileName).getJSONObject("starSystemLocations");
	}

	public static Vector2f getLocation(String systemId) {
		if (!locationsJson.has(systemId)) return null;
		try {
			JSONArray array = locationsJson.getJSONArray(systemId);
			return new Vector2f((float)array.getDouble(0), (float)array.getDouble(1));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
