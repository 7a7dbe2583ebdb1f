/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the developer
 * menu's options.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

public class DevMenuOptions {
	/**
	 * The options the developer menu has set, kept while the same campaign is current; null when
	 * none are kept.
	 */
	public static Object savedOptions = null;
}
