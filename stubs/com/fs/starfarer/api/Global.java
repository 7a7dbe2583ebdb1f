/*
 * Stand-in for the game's modding API (outside code, not served by any registry): access to the game's settings.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

public class Global {
	private static SettingsAPI settings;

	public static SettingsAPI getSettings() {
		return settings;
	}

	public static void setSettings(SettingsAPI settings) {
		Global.settings = settings;
	}
}
