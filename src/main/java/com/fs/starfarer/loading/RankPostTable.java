/*
 * Holds two id-to-name lookups, ranks and posts, read from the optional "ranks" and "posts"
 * objects of one JSON object. Each id maps to an object with a "name" string, as in
 * {"ranks":{"r1":{"name":"X"}}}.
 */
package com.fs.starfarer.loading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankPostTable {
	private Map<String, String> ranks = new HashMap<String, String>();
	private Map<String, String> posts = new HashMap<String, String>();
	
	public RankPostTable() {
	}
	
	public RankPostTable(JSONObject json) throws JSONException {
		if (json.has("ranks")) {
			JSONObject ranksJson = json.getJSONObject("ranks");
			loadNames(ranksJson, ranks);
		}
		if (json.has("posts")) {
			JSONObject postsJson = json.getJSONObject("posts");
			loadNames(postsJson, posts);
		}
	}
	
	private void loadNames(JSONObject json, Map<String, String> map) throws JSONException {
		JSONArray names = json.names();
		// names() is null for an empty object, and that leaves the map empty.
		if (names == null) return;
		for (int i = 0; i < names.length(); i++) {
			String id = names.getString(i);
			// An entry without "name" makes getString throw, which aborts the constructor.
			String name = json.getJSONObject(id).getString("name");
			map.put(id, name);
		}
	}

	public String getRank(String id) {
		return ranks.get(id);
	}
	
	public String getPost(String id) {
		return posts.get(id);
	}
	
}
