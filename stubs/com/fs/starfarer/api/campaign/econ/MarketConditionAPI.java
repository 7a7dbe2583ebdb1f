/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a condition on a
 * market, backed by a spec and a plugin.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;

public interface MarketConditionAPI {
	MarketAPI getMarket();

	/** The key the plugin's modifiers use, unique to this condition on its market. */
	String getIdForPluginModifications();

	String getId();

	String getName();

	MarketConditionPlugin getPlugin();

	MarketConditionSpecAPI getSpec();

	boolean isSurveyed();

	void setSurveyed(boolean isSurveyed);

	/** The condition's planet generation data, or null. */
	ConditionGenDataSpec getGenSpec();

	boolean isPlanetary();
}
