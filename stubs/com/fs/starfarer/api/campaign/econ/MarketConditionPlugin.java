/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a market condition's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

public interface MarketConditionPlugin {
	/** Called once, when the condition is made. */
	void init(MarketAPI market, MarketConditionAPI condition);

	/** Applies the condition's modifiers under the id. */
	void apply(String id);

	/** Removes the modifiers applied under the id. */
	void unapply(String id);

	void advance(float amount);

	/** A value the condition is added with, set before it is applied. */
	void setParam(Object param);

	/** A name that replaces the spec's, or null to keep it. */
	String getName();

	/** Transient plugins are not saved; a new one is made on load. */
	boolean isTransient();

	boolean isPlanetary();

	/** Whether advance runs while the campaign is paused. */
	boolean runWhilePaused();
}
