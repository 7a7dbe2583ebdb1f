package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.Misc;

/**
 * The market's accessibility tooltip: the accessibility as a rounded percent, then its
 * modifications, each a fraction shown as a percent.
 */
class MarketTooltips$2 extends StandardTooltipV2Expandable {
	private final MarketAPI market;

	MarketTooltips$2(float width, boolean enableExpand, MarketAPI market) {
		super(width, enableExpand);
		this.market = market;
	}

	@Override
	public void createImpl(boolean expanded) {
		float pad = 10f;
		float small = 3f;
		addTitle("流通性", market.getTextColorForFactionOrPlanet());
		StatBonus access = market.getAccessibilityMod();
		int percent = Math.round(access.computeEffective(0f) * 100f);
		addPara("流通性：{%s}", pad, Misc.getHighlightColor(), percent + "%");
		// The expanded form also lists the kinds of modification not in use.
		if (expanded) {
			addStatModGrid(width, 50f, pad, small, access, true, new MarketTooltips$2$1(this));
		} else {
			addStatModGrid(width, 50f, pad, small, access, false, new MarketTooltips$2$2(this));
		}
	}
}
