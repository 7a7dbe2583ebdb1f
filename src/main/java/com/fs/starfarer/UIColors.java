package com.fs.starfarer;

import java.awt.Color;

/**
 * The interface's colours.
 */
public class UIColors {
	public static final Color ICON_FRIEND = new Color(100, 255, 100, 255);
	public static final Color ICON_ENEMY = new Color(255, 80, 80, 255);
	public static final Color ICON_WAYPOINT = new Color(255, 255, 100, 255);
	public static final Color FF_ALLY_COLOR = new Color(120, 220, 255, 255);
	public static final Color MESSAGE_TEXT_FRIEND = new Color(140, 255, 140, 255);
	public static final Color MESSAGE_TEXT_ENEMY = new Color(255, 120, 120, 255);
	public static final Color MESSAGE_TEXT_NEUTRAL = new Color(200, 200, 200, 255);
}
