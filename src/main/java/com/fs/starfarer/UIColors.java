/*
 * Holds the fixed colours the interface draws with, as shared java.awt.Color constants with red,
 * green, blue and alpha each from 0 to 255. Callers read the fields directly, and since a Color
 * cannot be changed once made, every caller shares the same instances.
 */
package com.fs.starfarer;

import java.awt.Color;

/**
 * The interface's colours.
 */
public class UIColors {
	/**
	 * Alpha 255 in all but NOISE_COLOR, so these colours draw fully opaque.
	 */
	public static final Color ICON_FRIEND = new Color(100, 255, 100, 255);
	public static final Color ICON_ENEMY = new Color(255, 80, 80, 255);
	public static final Color ICON_WAYPOINT = new Color(255, 255, 100, 255);
	/**
	 * Same values as WEAPON_ARC_COLOR but a separate object, so the two are equal by equals and
	 * not by ==.
	 */
	public static final Color FF_ALLY_COLOR = new Color(120, 220, 255, 255);
	/**
	 * MESSAGE_TEXT_FRIEND, MESSAGE_TEXT_ENEMY and MESSAGE_TEXT_NEUTRAL match TEXT_FRIEND,
	 * TEXT_ENEMY and TEXT_NEUTRAL in value but are distinct objects.
	 */
	public static final Color MESSAGE_TEXT_FRIEND = new Color(140, 255, 140, 255);
	public static final Color MESSAGE_TEXT_ENEMY = new Color(255, 120, 120, 255);
	public static final Color MESSAGE_TEXT_NEUTRAL = new Color(200, 200, 200, 255);
	/**
	 * Alpha 40 of 255 draws at about 16 percent opacity, so the noise only lightly brightens what
	 * lies under it.
	 */
	public static final Color NOISE_COLOR = new Color(255, 255, 255, 40);
	public static final Color MOUNT_GRAY = new Color(160, 160, 160, 255);
	public static final Color MOUNT_YELLOW = new Color(255, 220, 0, 255);
	public static final Color MOUNT_BLUE = new Color(70, 150, 255, 255);
	public static final Color MOUNT_GREEN = new Color(120, 220, 60, 255);
	public static final Color MOUNT_ORANGE = new Color(255, 150, 40, 255);
	public static final Color MOUNT_CYAN = new Color(80, 230, 230, 255);
	public static final Color MOUNT_COMPOSITE = new Color(200, 160, 90, 255);
	public static final Color WEAPON_ARC_COLOR = new Color(120, 220, 255, 255);
	public static final Color WEAPON_ARC_FF_COLOR = new Color(255, 120, 60, 255);
	public static final Color LIGHT_CYAN_UI = new Color(170, 240, 255, 255);
	/**
	 * Same values as BAR_FLEETPOINTS.
	 */
	public static final Color BUTTON_SHORTCUT = new Color(255, 200, 0, 255);
	public static final Color BUTTON_TEXT = new Color(170, 222, 255, 255);
	public static final Color TEXT_FRIEND = new Color(140, 255, 140, 255);
	public static final Color TEXT_ENEMY = new Color(255, 120, 120, 255);
	public static final Color TEXT_YELLOW = new Color(255, 230, 90, 255);
	public static final Color TASKLINE_BLUE = new Color(80, 160, 255, 255);
	public static final Color TASKLINE_GREEN = new Color(90, 230, 90, 255);
	public static final Color TASKLINE_RED = new Color(255, 80, 80, 255);
	public static final Color TASKLINE_YELLOW = new Color(255, 220, 60, 255);
	public static final Color UI_BORDER_COLOR_BRIGHT = new Color(120, 200, 255, 255);
	public static final Color GRID_COLOR = new Color(70, 120, 150, 255);

	/** A bar's colour when what it measures has been cut short or gone over. */
	public static final Color BAR_OVERFLOW = new Color(255, 80, 60, 255);
	/** The fill behind buttons and bars. */
	public static final Color BUTTON_BG = new Color(40, 90, 120, 255);

	public static final Color TEXT_GRAY_READABLE = new Color(170, 170, 170, 255);
	public static final Color TEXT_NEUTRAL = new Color(200, 200, 200, 255);
	public static final Color UI_BORDER_COLOR = new Color(70, 130, 170, 255);

	/**
	 * Each channel is half of BUTTON_BG's, rounded down: 40 to 20, 90 to 45, 120 to 60.
	 */
	public static final Color BUTTON_BG_DARK = new Color(20, 45, 60, 255);
	public static final Color BAR_FLEETPOINTS = new Color(255, 200, 0, 255);
	public static final Color BUTTON_BG_RED_DISABLED = new Color(120, 30, 30, 255);

	public static final Color TEXT_GRAY = new Color(155, 155, 155, 255);
}
