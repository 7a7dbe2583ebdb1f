package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MutableMarketStatsAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.util.DynamicStats;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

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

	// The rest of the market: what these tooltips never read, empty or zero.
	public String getId() { return name; }
	public String getFactionId() { return null; }
	public int getSize() { return 1; }
	public String getEconGroup() { return null; }
	public SectorEntityToken getPrimaryEntity() { return null; }
	public LocationAPI getContainingLocation() { return null; }
	public Vector2f getLocation() { return new Vector2f(); }
	public Vector2f getLocationInHyperspace() { return new Vector2f(); }
	public boolean isPlayerOwned() { return false; }
	public boolean isHidden() { return false; }
	public boolean isPlanetConditionMarketOnly() { return false; }
	public void setPlanetConditionMarketOnly(boolean planetConditionMarketOnly) {}
	public boolean isForceNoConvertOnSave() { return false; }
	public void advance(float amount) {}
	public PersonAPI getAdmin() { return null; }
	public CommodityOnMarketAPI getCommodityData(String commodityId) { return null; }
	public List<CommodityOnMarketAPI> getAllCommodities() { return new ArrayList<CommodityOnMarketAPI>(); }
	public void updatePrices() {}
	public List<MarketConditionAPI> getConditions() { return new ArrayList<MarketConditionAPI>(); }
	public boolean hasCondition(String id) { return false; }
	public void reapplyConditions() {}
	public List<Industry> getIndustries() { return new ArrayList<Industry>(); }
	public void addIndustry(String industryId) {}
	public void reapplyIndustries() {}
	public ConstructionQueue getConstructionQueue() { return new ConstructionQueue(); }
	public MutableStat getIncomeMult() { return new MutableStat(1f); }
	public float getHazardValue() { return 1f; }
	public SubmarketAPI getSubmarket(String specId) { return null; }
	public PopulationComposition getPopulation() { return new PopulationComposition(); }
	public PopulationComposition getIncoming() { return new PopulationComposition(); }
	public boolean wasIncomingSetBefore() { return false; }
	public MemoryAPI getMemoryWithoutUpdate() { return null; }
	public void setPrimaryEntity(SectorEntityToken entity) {}

	public boolean isInEconomy() {
		return true;
	}

	public float getDaysInExistence() {
		return 0f;
	}
}
