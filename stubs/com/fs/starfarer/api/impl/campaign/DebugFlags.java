/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

/**
 * Switches for testing the campaign; all off in play.
 */
public class DebugFlags {
	/** Lets the map show systems the player has not entered. */
	public static boolean ALLOW_VIEW_UNEXPLORED_SYSTEM_MAP = false;
}
