/*
 * Copies a flat JSON object of id-to-string pairs into a map for lookup by id. An empty object
 * gives an empty table, and an unknown id returns null.
 */
package com.fs.starfarer.loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringTable {

	private Map<String, String> strings = new HashMap<String, String>();
	
	public StringTable() {
	}
	
	public StringTable(JSONObject json) throws JSONException {
		JSONArray names = json.names();
		if (names == null) return;
		for (int i = 0; i < names.length(); i++) {
			String id = names.getString(i);
			String name = json.getString(id);
			strings.put(id, name);
		}
	}
	
	public String get(String id) {
		return strings.get(id);
	}
}
