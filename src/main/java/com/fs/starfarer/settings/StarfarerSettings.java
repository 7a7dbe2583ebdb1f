package com.fs.starfarer.settings;

import com.fs.graphics.DisplayConfig;

/**
 * Game-wide settings. The display is the one the start built.
 */
public class StarfarerSettings {
	public static DisplayConfig display;
}
