package com.fs.starfarer.settings;

import com.fs.graphics.DisplayConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game-wide settings: the values of data/config/settings.json, the screen size, and the display
 * the start built.
 */
public class StarfarerSettings {
	public static DisplayConfig display;

	private static JSONObject settings = new JSONObject();
	private static int screenWidth;
	private static int screenHeight;
	private static boolean displayMessagesDisabled = false;

	public static boolean getBoolean(String key) {
		try {
			return settings.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException("Setting [" + key + "] not found", e);
		}
	}

	public static boolean isDisplayMessagesDisabled() {
		return displayMessagesDisabled;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}
}
