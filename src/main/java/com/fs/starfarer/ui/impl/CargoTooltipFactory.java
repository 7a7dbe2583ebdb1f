/*
 * Builds a commodity's tooltip as two ranked lists over the same markets. Both lists come from one
 * copy of the market list that is sorted twice, so the caller's list keeps its order. Each price
 * is for the whole quantity and is rounded to a whole number for display.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cargo's tooltips.
 */
public class CargoTooltipFactory {
	/**
	 * The tooltip of a commodity in the cargo: the markets by what they pay for the quantity, highest
	 * first, then by what they ask for it, cheapest first, each with its price.
	 */
	static class CommodityTooltip extends StandardTooltipV2Expandable {
		private final String commodityId;
		private final int quantity;
		private final List<MarketAPI> markets;

		CommodityTooltip(float width, String commodityId, int quantity, List<MarketAPI> markets) {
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
			// The list is copied so sorting never reorders the list the tooltip was given.
			List<MarketAPI> sorted = new ArrayList<MarketAPI>(markets);
			Collections.sort(sorted, new ByDemandPrice(this, commodityId, quantity));
			addPara("最佳出售地点：", pad);
			for (MarketAPI market : sorted) {
				// Each market's price fills the {%s} placeholder and is highlighted; for example,
				// a price of 123.6 shows as 124.
				addPara(market.getName() + "：{%s}", small, h, "" + Math.round(market.getDemandPrice(commodityId, quantity, true)));
			}
			// Re-sorting the same copy after the sell rows are added leaves those rows as they
			// are.
			Collections.sort(sorted, new BySupplyPrice(this, commodityId, quantity));
			addPara("最佳购买地点：", pad);
			for (MarketAPI market : sorted) {
				addPara(market.getName() + "：{%s}", small, h, "" + Math.round(market.getSupplyPrice(commodityId, quantity, true)));
			}
		}

		/**
		 * Orders markets by demand price for the captured commodity and quantity, highest first.
		 */
		static class ByDemandPrice implements Comparator<MarketAPI> {
			final CommodityTooltip outer;
			private final String cid;
			private final int quantity;

			ByDemandPrice(CommodityTooltip outer, String cid, int quantity) {
				this.outer = outer;
				this.cid = cid;
				this.quantity = quantity;
			}

			@Override
			public int compare(MarketAPI m1, MarketAPI m2) {
				// For example, with prices 120.4 and 120.0, p2 - p1 is -0.4 and signum gives -1,
				// so the 120.4 market comes first.
				float p1 = m1.getDemandPrice(this.cid, this.quantity, true);
				float p2 = m2.getDemandPrice(this.cid, this.quantity, true);
				// signum keeps sub-unit gaps: casting a 0.4 difference straight to int would give 0, a false
				// tie.
				return (int)Math.signum(p2 - p1);
			}
		}

		/**
		 * Orders markets by supply price for the captured commodity and quantity, cheapest first.
		 */
		static class BySupplyPrice implements Comparator<MarketAPI> {
			final CommodityTooltip outer;
			private final String cid;
			private final int quantity;

			BySupplyPrice(CommodityTooltip outer, String cid, int quantity) {
				this.outer = outer;
				this.cid = cid;
				this.quantity = quantity;
			}

			@Override
			public int compare(MarketAPI m1, MarketAPI m2) {
				// For example, with prices 80 and 95, p1 - p2 is -15 and signum gives -1, so the
				// 80 market comes first.
				float p1 = m1.getSupplyPrice(this.cid, this.quantity, true);
				float p2 = m2.getSupplyPrice(this.cid, this.quantity, true);
				// signum keeps differences under one unit from collapsing to a tie when cast to int.
				return (int)Math.signum(p1 - p2);
			}
		}
	}
}
