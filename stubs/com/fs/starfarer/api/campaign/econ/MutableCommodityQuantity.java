/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a quantity of
 * one commodity that modifiers change.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

public class MutableCommodityQuantity {
	private String commodityId;
	private MutableStat quantity = new MutableStat(0f);

	public MutableCommodityQuantity(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public MutableStat getQuantity() {
		return quantity;
	}
}
