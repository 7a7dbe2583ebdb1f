/*
 * Serves tooltip and UI text from two merged JSON files read by load, which must run before any
 * lookup because both objects start null. Entries are found by category, then key. Missing data is
 * handled differently by each method: getString logs and returns a placeholder, getTooltip gives a
 * placeholder only for a missing key, and the rest throw RuntimeException.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.title.Tips;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class StarfarerStrings {
	private static Logger logger = Logger.getLogger(StarfarerStrings.class);
	private static JSONObject tooltips;
	private static JSONObject strings;
	
	public static class TooltipText {
		public String title;
		public String body;
	}
	
	public static void load() throws IOException, JSONException {
		logger.info("Loading strings");
		tooltips = LoadingUtils.loadMergedJson("data/strings/tooltips.json");
		strings = LoadingUtils.loadMergedJson("data/strings/strings.json");
		Tips.loadTips();
	}
	
	/**
	 * An object entry supplies title and body, with an empty title turned into null; a plain
	 * string entry becomes the body with no title.
	 */
	public static TooltipText getTextEntry(String category, String tooltipKey) {
		try {
			Object obj = tooltips.getJSONObject(category).get(tooltipKey);
			if (obj instanceof JSONObject) {
				JSONObject jobj = (JSONObject)obj;
				TooltipText entry = new TooltipText();
				entry.title = jobj.getString("title");
				entry.body = jobj.getString("body");
				if (entry.title.isEmpty()) entry.title = null;
				return entry;
			} else {
				TooltipText entry = new TooltipText();
				entry.title = null;
				entry.body = (String)obj;
				return entry;
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reads a top-level key, not one inside a category.
	 */
	public static String getString2(String stringKey) {
		try {
			return strings.getString(stringKey);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String getString(String category, String stringKey) {
		try {
			return strings.getJSONObject(category).getString(stringKey);
		} catch (JSONException e) {
			logger.error("Missing string: [" + stringKey + "]");
			return "Missing string: [" + stringKey + "]";
		}
	}

	public static boolean hasString(String category, String stringKey) {
		try {
			return strings.getJSONObject(category).has(stringKey);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getTooltip(String category, String tooltipKey) {
		try {
			return tooltips.getJSONObject(category).optString(tooltipKey, String.format("Missing tooltip for %s->%s", category,tooltipKey));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

}
