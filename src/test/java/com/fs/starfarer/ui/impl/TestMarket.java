package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.DynamicStats;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A market with set values, and a reader of the text a panel shows. */
public class TestMarket implements MarketAPI {
	public String name;
	public Faction faction = new Faction(new FactionSpec("test"));
	public MutableStat stability = new MutableStat(0f);
	public float stabilityValue;
	public DynamicStats dynamic = new DynamicStats();
	public StatBonus accessibility = new StatBonus();
	public float demandPrice;
	public float supplyPrice;

	public TestMarket(String name, float demandPrice, float supplyPrice) {
		this.name = name;
		this.demandPrice = demandPrice;
		this.supplyPrice = supplyPrice;
	}

	/** The labels in the panel and the panels it holds, in order. */
	public static List<Label> labels(ScreenPanel panel) {
		List<Label> result = new ArrayList<Label>();
		for (UIComponent child : panel.getChildrenCopy()) {
			if (child instanceof Label) result.add((Label) child);
			if (child instanceof ScreenPanel) result.addAll(labels((ScreenPanel) child));
		}
		return result;
	}

	public static List<String> texts(ScreenPanel panel) {
		List<String> result = new ArrayList<String>();
		for (Label label : labels(panel)) result.add(label.getText());
		return result;
	}

	public String getName() {
		return name;
	}

	public Faction getFaction() {
		return faction;
	}

	public Color getTextColorForFactionOrPlanet() {
		return faction.getBaseUIColor();
	}

	public MutableStat getStability() {
		return stability;
	}

	public float getStabilityValue() {
		return stabilityValue;
	}

	public MutableMarketStatsAPI getStats() {
		return () -> dynamic;
	}

	public StatBonus getAccessibilityMod() {
		return accessibility;
	}

	public float getDemandPrice(String commodityId, double quantity, boolean isPlayerPrice) {
		return demandPrice;
	}

	public float getSupplyPrice(String commodityId, double quantity, boolean isPlayerPrice) {
		return supplyPrice;
	}
}
