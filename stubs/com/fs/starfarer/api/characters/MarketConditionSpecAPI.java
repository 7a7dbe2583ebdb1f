/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market condition's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface MarketConditionSpecAPI {
	boolean hasTag(String tag);

	String getDesc();

	String getIcon();
}
