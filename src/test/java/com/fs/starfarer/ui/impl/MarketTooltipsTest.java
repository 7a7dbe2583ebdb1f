/*
 * Checks the market tooltips through TestMarket, comparing the label texts and colours each builds
 * once beforeShown has run. It covers stability modifiers split into two grids, accessibility
 * percentages, ground defences, and the best places to sell and buy a commodity.
 */
package com.fs.starfarer.ui.impl;

import static org.junit.Assert.*;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.Label;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MarketTooltipsTest {

	@Test
	public void stabilityTooltipListsFlatModifiersInTwoGrids() {
		TestMarket market = new TestMarket("m", 0f, 0f);
		market.stability.modifyFlat("market_size", 2.9f, "规模");
		market.stability.modifyFlat("unrest", -0.5f, "动荡");
		market.stability.modifyFlat("nothing", 0f, "无");
		StandardTooltipV2 tooltip = MarketTooltips.createStabilityTooltip(market);
		tooltip.beforeShown();
		// 2.9 shows as +2 and -0.5 as 0, so values are cut toward zero; market_size lands in the
		// economic grid, unrest in the other.
		List<String> texts = TestMarket.texts(tooltip);
		// title and four paragraphs, then the two headed grids; the zero modifier is skipped
		assertEquals(Arrays.asList("经济因素：", "+2", "规模", "其他因素：", "0", "动荡"), texts.subList(5, texts.size()));
	}

	@Test
	public void stabilityWithoutEconomicRowsHeadsTheGridWithTheTotal() {
		TestMarket market = new TestMarket("m", 0f, 0f);
		market.stability.modifyFlat("unrest", -0.5f, "动荡");
		market.stability.modifyFlat("patrols", 1f, "巡逻");
		market.stabilityValue = 7.8f;
		StandardTooltipV2 tooltip = MarketTooltips.createStabilityTooltip(market);
		tooltip.beforeShown();
		List<Label> labels = TestMarket.labels(tooltip);
		// 7.8 shows as 7; with no economic row, the total heads the grid.
		assertEquals("稳定性：7", labels.get(5).getText());
		assertEquals(Misc.getHighlightColor(), labels.get(5).getHighlightColor());
		// each value takes the colour set right before it: negative first, then the highlight
		assertEquals("0", labels.get(6).getText());
		assertEquals(Misc.getNegativeHighlightColor(), labels.get(6).getColor());
		assertEquals("+1", labels.get(8).getText());
		assertEquals(Misc.getHighlightColor(), labels.get(8).getColor());
		assertEquals(10, labels.size());
	}

	@Test
	public void accessibilityGettersShowFractionsAsPercents() {
		MarketTooltips.AccessibilityTooltip tooltip = new MarketTooltips.AccessibilityTooltip(450f, false, new TestMarket("m", 0f, 0f));
		TooltipMakerAPI.StatModValueGetter getter = new MarketTooltips.AccessibilityTooltip.FlatPercentGetter(tooltip);
		assertEquals("+25%", getter.getFlatValue(new StatMod("", 0.25f)));
		// a plain hyphen-minus: the sign comes from the number itself
		assertEquals("-10%", getter.getFlatValue(new StatMod("", -0.104f)));
		// -0.104 rounds to -10%, and zero takes the plus sign.
		assertEquals("+0%", getter.getFlatValue(new StatMod("", 0f)));
		assertEquals(UIColors.TEXT_ENEMY, getter.getModColor(new StatMod("", -0.104f)));
		// Zero gets no colour, and the percent and mult getters give null.
		assertNull(getter.getModColor(new StatMod("", 0f)));
		assertNull(getter.getPercentValue(new StatMod("", 5f)));
		assertNull(getter.getMultValue(new StatMod("", 2f)));
	}

	@Test
	public void groundDefensesShowTheRoundedEffectiveValue() {
		TestMarket market = new TestMarket("m", 0f, 0f);
		market.dynamic.getMod("ground_defenses_mod").modifyFlat("garrison", 125.6f);
		StandardTooltipV2 tooltip = MarketTooltips.createGroundDefensesTooltip(market);
		tooltip.beforeShown();
		// 125.6 rounds to 126 here, unlike the stability values, which are cut.
		assertEquals("地面防御战力：126", TestMarket.texts(tooltip).get(1));
	}

	@Test
	public void cargoTooltipOrdersMarketsByDemandThenSupplyPrice() {
		TestMarket a = new TestMarket("A", 10f, 7f);
		TestMarket b = new TestMarket("B", 10.4f, 3f);
		TestMarket c = new TestMarket("C", 5f, 3.5f);
		// Selling lists the highest demand price first: B at 10.4 before A at 10, though both show
		// 10. Buying lists the lowest supply price first, and C's 3.5 shows as 4.
		CargoTooltipFactory.CommodityTooltip tooltip = new CargoTooltipFactory.CommodityTooltip(300f, "food", 10, Arrays.asList(a, b, c));
		tooltip.beforeShown();
		// a 0.4 price gap still orders the markets
		assertEquals(Arrays.asList("food", "最佳出售地点：", "B：10", "A：10", "C：5", "最佳购买地点：", "B：3", "C：4", "A：7"),
				TestMarket.texts(tooltip));
	}
}
