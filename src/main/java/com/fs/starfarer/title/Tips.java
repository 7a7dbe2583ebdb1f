/*
 * Keeps a static list of tip strings, filled by loadTips from the "tips" array of the merged JSON
 * and returned as the same live list by getTips.
 */
package com.fs.starfarer.title;

import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Tips shown while the game loads, from data/strings/tips.json.
 */
public class Tips {
	private static List<String> tips = new ArrayList<String>();

	public static void loadTips() throws IOException, JSONException {
		// Cleared first so a second load replaces the tips rather than adding duplicates; if a
		// read throws midway, the list holds only the tips added before it.
		tips.clear();
		JSONArray array = LoadingUtils.loadMergedJson("data/strings/tips.json").getJSONArray("tips");
		for (int i = 0; i < array.length(); i++) {
			tips.add(array.getString(i));
		}
	}

	public static List<String> getTips() {
		return tips;
	}
}
