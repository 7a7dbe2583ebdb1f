/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of
 * the market condition plugins; it keeps its market, condition and parameter and applies nothing.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.econ;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.loading.MarketConditionSpec;

public class BaseMarketConditionPlugin implements MarketConditionPlugin {
	protected MarketAPI market;
	protected MarketConditionAPI condition;
	protected Object param;

	public void init(MarketAPI market, MarketConditionAPI condition) {
		this.market = market;
		this.condition = condition;
	}

	public void apply(String id) {
	}

	public void unapply(String id) {
	}

	public void advance(float amount) {
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public String getName() {
		return null;
	}

	/** Made again from the spec on load. */
	public boolean isTransient() {
		return true;
	}

	public boolean isPlanetary() {
		return ((MarketConditionSpec) condition.getSpec()).isPlanetary();
	}

	public boolean runWhilePaused() {
		return false;
	}
}
