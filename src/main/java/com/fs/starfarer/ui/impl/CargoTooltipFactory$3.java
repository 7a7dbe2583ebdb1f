package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tooltip of a commodity in the cargo: the markets by what they pay for the quantity, highest
 * first, then by what they ask for it, cheapest first, each with its price.
 */
class CargoTooltipFactory$3 extends StandardTooltipV2Expandable {
	private final String commodityId;
	private final int quantity;
	private final List<MarketAPI> markets;

	CargoTooltipFactory$3(float width, String commodityId, int quantity, List<MarketAPI> markets) {
		super(width, false);
		this.commodityId = commodityId;
		this.quantity = quantity;
		this.markets = markets;
	}

	@Override
	public void createImpl(boolean expanded) {
		float pad = 10f;
		float small = 3f;
		Color h = Misc.getHighlightColor();
		addTitle(commodityId);
		List<MarketAPI> sorted = new ArrayList<MarketAPI>(markets);
		Collections.sort(sorted, new CargoTooltipFactory$3$1(this, commodityId, quantity));
		addPara("最佳出售地点：", pad);
		for (MarketAPI market : sorted) {
			addPara(market.getName() + "：{%s}", small, h, "" + Math.round(market.getDemandPrice(commodityId, quantity, true)));
		}
		Collections.sort(sorted, new CargoTooltipFactory$3$3(this, commodityId, quantity));
		addPara("最佳购买地点：", pad);
		for (MarketAPI market : sorted) {
			addPara(market.getName() + "：{%s}", small, h, "" + Math.round(market.getSupplyPrice(commodityId, quantity, true)));
		}
	}
}
