/*
 * Builds, for one commodity in one economy group, each market's accessibility modifiers, its
 * expected available quantity and its percent shares of exports and of demand value. The
 * constructor does all the work in two passes over the group's markets. The first pass refreshes
 * supply and demand, records the largest exportable amounts globally and per faction, sets
 * accessibility modifiers and collects export and demand weights. The second pass turns those into
 * per-market shares and into import, shortage and low-access modifiers, and adjustMarketShare then
 * rounds the shares to whole percents. Static helpers supply the center of mass, base
 * accessibility, hostility penalty and shipping capacity that both passes use.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.CommodityMarketDataAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySourceType;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketShareDataAPI;
import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.ids.Stats;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class CommodityMarketData implements CommodityMarketDataAPI, DoNotObfuscate {

	public static float COM_FACTOR = Global.getSettings().getFloat("accessibilityDistFromCOM");
	public static float BASE_ACCESSIBILITY = Global.getSettings().getFloat("accessibilityBaseValue");
	public static float CORE_ACCESSIBILITY_BONUS = Global.getSettings().getFloat("accessibilityCoreBonus");
	public static float SAME_FACTION_BONUS = Global.getSettings().getFloat("accessibilitySameFactionBonus");
	public static float PER_UNIT_SHIPPING = Global.getSettings().getFloat("accessibilityPerUnitShipping");
	
	
	public static String KEY_LOCAL = "core_local";
	public static String KEY_IMPORTS = "core_base";
	public static String KEY_SHORTAGE = "core_shortage";
	public static String KEY_LOWACCESS = "core_lowaccess";
	
	/**
	 * Averages hyperspace positions, weighting each market by max(1, size - 1), so a size 6 market
	 * counts 5 times and sizes 1 and 2 count once. A non-null base outside the group is included.
	 * With no markets the total weight stays 0, the scale is skipped and the origin is returned.
	 */
	public static Vector2f computeCenterOfMass(MarketAPI base, String econKey) {
		Vector2f center = new Vector2f();
		float total = 0;
		List<MarketAPI> markets = Global.getSector().getEconomy().getMarketsInGroup(econKey);
		if (base != null && !markets.contains(base)) {
			markets.add(base);
		}
		for (MarketAPI market : markets) {
			float mult = Math.max(1, market.getSize() - 1);
			center.x += market.getLocationInHyperspace().x * mult;
			center.y += market.getLocationInHyperspace().y * mult;
			total += mult;
		}
		if (total > 0) {
			center.scale(1f/total);
		}
		return center;
	}
	
	public static float computeBaseAccessibility(MarketAPI market) {
		Vector2f center = computeCenterOfMass(market, market.getEconGroup());
		return computeBaseAccessibility(market, center);
	}
	/**
	 * Accessibility falls linearly with distance in light years from the center, rounded to two
	 * decimals. For example, with a base value of 1 and a factor of 20, a market 5 LY away gets 1
	 * - 0.25 = 0.75.
	 */
	public static float computeBaseAccessibility(MarketAPI market, Vector2f centerOfMass) {
		Vector2f center = centerOfMass;
		float dist = Misc.getDistanceLY(center, market.getLocationInHyperspace());
		float accessibility = BASE_ACCESSIBILITY - (dist/COM_FACTOR);

		accessibility = (float) Math.round(accessibility * 100f)/100f;
		return accessibility;
	}
	
	/**
	 * Number of units the market can ship, derived from its accessibility.
	 */
	public static int getShippingCapacity(MarketAPI market, boolean sameFaction) {
		// Effective accessibility is rounded to two decimals before the bonus is added. With
		// accessibility 0.65 and a per-unit cost of 0.1, the division gives 6.5 and the cast
		// truncates it to 6 units. Negative accessibility clamps to 0.
		float accessibility = (float) Math.round(market.getAccessibilityMod().computeEffective(0f) * 100)/100f;
		if (sameFaction) accessibility += SAME_FACTION_BONUS;
		int max = (int) Math.max(0, accessibility / PER_UNIT_SHIPPING);
		
		return max;
	}
	
	public int getMaxShipping(MarketAPI market, boolean sameFaction) {
		return getShippingCapacity(market, sameFaction);
	}

	
	
	/**
	 * Created on first lookup through getMarketShareData, and kept in insertion order. The sorted
	 * lists are copies of its values.
	 */
	private LinkedHashMap<MarketAPI, MarketShareData> marketShareData = new LinkedHashMap<MarketAPI, MarketShareData>();
	
	private List<MarketShareDataAPI> sortedProducers = new ArrayList<MarketShareDataAPI>();
	private List<MarketShareDataAPI> sortedConsumers = new ArrayList<MarketShareDataAPI>();
	
	public static String getDescForAccessibility(float accessibility) {
		String desc = "临近于其他殖民地";
		if (accessibility < 0) {
			desc = "与其他殖民地相距过远";
		}
		return desc;
	}
	
	public static String getFactionHostilityDesc() {
		String desc = "与其他势力处于敌对状态";
		return desc;
	}
	/**
	 * Gives the same penalty the constructor applies to each market, but for one market. The
	 * market is added to the group list if it is missing, so the total weight is at least 1 and
	 * the division is defined.
	 */
	public static float getHostilityPenalty(MarketAPI market) {
		float lossWhenAllHostile = Global.getSettings().getFloat("accessibilityLossWhenAllHostile");
		List<MarketAPI> markets = Global.getSector().getEconomy().getMarketsInGroup(market.getEconGroup());
		if (!markets.contains(market)) {
			markets.add(market);
		}
		
		FactionWeights w = new FactionWeights(markets);
		float total = w.totalWeight;
		Integer hostilePart = w.hostileWeightPerFaction.get(market.getFaction());
		if (hostilePart == null) hostilePart = 0;
		
		// Penalty is the share of group weight held by factions hostile to this one, times the
		// full loss, rounded to two decimals. For example, a hostile weight of 3 out of 12 with a
		// loss of 0.4 gives 0.1.
		float penalty = Math.round(lossWhenAllHostile * hostilePart/total * 100f)/100f;
		return penalty;
	}
	
	/**
	 * Weights each faction by the combined size of its markets in a list, and sums for each
	 * faction the weight of the other factions it is hostile to.
	 */
	public static class FactionWeights {
		public float totalWeight = 0f;
		public Map<FactionAPI, Integer> weightPerFaction = new LinkedHashMap<FactionAPI, Integer>();
		public Map<FactionAPI, Integer> hostileWeightPerFaction;
		
		public FactionWeights(List<MarketAPI> members) {
			for (MarketAPI market : members) {
				FactionAPI faction = market.getFaction();
				Integer w = weightPerFaction.get(faction);
				if (w == null) w = 0;
				// Each market weighs max(1, size - 2), so size 6 gives 4 and sizes up to 3 give 1.
				int w2 = Math.max(1, market.getSize() - 2);
				weightPerFaction.put(faction, w + w2);
				totalWeight += w2;
			}
			
			hostileWeightPerFaction = new HashMap<FactionAPI, Integer>();
			for (FactionAPI faction1 : weightPerFaction.keySet()) {
				hostileWeightPerFaction.put(faction1, 0);
			}
			// Pairs are checked in both directions, so if hostility is not mutual each side only
			// counts the factions it is itself hostile to.
			for (FactionAPI faction1 : weightPerFaction.keySet()) {
				for (FactionAPI faction2 : weightPerFaction.keySet()) {
					if (faction1 == faction2) continue;
					if (faction1.isHostileTo(faction2)) {
						Integer w = hostileWeightPerFaction.get(faction1);
						if (w == null) w = 0;
						hostileWeightPerFaction.put(faction1, w + weightPerFaction.get(faction2));
					}
				}
			}
		}
	}
	
	
	private String commodityId;
	private String econGroup;

	public CommodityMarketData(String commodityId, String econGroup) {
		this.commodityId = commodityId;
		this.econGroup = econGroup;
		
		// A null base means only the group's own markets set the center used for every market
		// below.
		Vector2f centerOfMass = computeCenterOfMass(null, econGroup);
		
		Map<String, Float> marketIds = new HashMap<String, Float>();
		Map<String, Float> demandValues = new HashMap<String, Float>();
		float total = 0;
		List<MarketAPI> markets = Global.getSector().getEconomy().getMarketsInGroup(econGroup);
		
		FactionWeights w = new FactionWeights(markets);
		float totalWeight = w.totalWeight;
		Map<FactionAPI, Integer> hostileWeightPerFaction = w.hostileWeightPerFaction;
		float lossWhenAllHostile = Global.getSettings().getFloat("accessibilityLossWhenAllHostile");
		
		for (MarketAPI market : markets) {
			String factionId = market.getFactionId();
			CommodityOnMarketAPI com = market.getCommodityData(commodityId);
			List<CommodityOnMarket> demandUpdateList = ((Market)market).getCommoditiesWithClass(com.getDemandClass());
			
			// Refreshes max supply and demand before they are copied to other commodities and read
			// below.
			com.updateMaxSupplyAndDemand();
			
			// primary commodities use the same demand for all commodities in the demand class
			if (com.getCommodity().isPrimary()) {
				for (CommodityOnMarketAPI other : demandUpdateList) {
					if (other == com) continue;
					other.setMaxDemand(com.getMaxDemand());
					other.setDemandLegal(com.isDemandLegal());
				}
			}
			
			((CommodityOnMarket)com).setCommodityMarketData(this);

			// Exportable units are capped by current availability and then by shipping capacity.
			// Capacity here is read before this pass updates the accessibility modifiers below, so
			// it reflects the modifier values already on the stat.
			int exportableUnits = Math.min(com.getMaxSupply(), com.getAvailable());
			
			int accessCapable = getShippingCapacity(market, false);
			int accessCapableFactionWide = getShippingCapacity(market, true);
			
			int maxExportUnits = Math.min(exportableUnits, accessCapable);

			// Keeps only the largest amount any single market can ship. Per faction, the same is
			// done with the same-faction shipping bonus.
			if (maxExportUnits > maxExportGlobal) {
				maxExportGlobal = maxExportUnits;
			}
			
			int test = getMaxExport(factionId);
			int maxExportUnitsFactionWide = Math.min(exportableUnits, accessCapableFactionWide);
			if (maxExportUnitsFactionWide > test) {
				maxExportPerFaction.put(factionId, maxExportUnitsFactionWide);
			}
			
			float accessibility = computeBaseAccessibility(market, centerOfMass);
			String desc = getDescForAccessibility(accessibility);
			market.getAccessibilityMod().modifyFlatAlways("core_base", accessibility, desc);
			if (market.getContainingLocation() != null && market.getContainingLocation().hasTag("theme_core_populated") && CORE_ACCESSIBILITY_BONUS != 0) {
				float accessBonus = CORE_ACCESSIBILITY_BONUS;
				market.getAccessibilityMod().modifyFlatAlways("core_bonus", accessBonus, "Part of core worlds");
			}
			
			// Skipped when the group has no markets. When the penalty rounds to 0, a stale
			// hostility modifier is removed rather than kept.
			if (totalWeight > 0) {
				Profiler.begin("Computing hostile accessibility mods");
				Integer hostilePart = hostileWeightPerFaction.get(market.getFaction());
				if (hostilePart == null) hostilePart = 0;
				float penalty = Math.round(lossWhenAllHostile * hostilePart/totalWeight * 100f)/100f;
				if (penalty > 0) {
					String fDesc = getFactionHostilityDesc();
					market.getAccessibilityMod().modifyFlatAlways("core_hostile", -penalty, fDesc);
				} else {
					market.getAccessibilityMod().unmodifyFlat("core_hostile");
				}
				
				Profiler.end();
			}
			
			float acc = market.getAccessibilityMod().computeEffective(0f);
			// Export weight uses the size multiplier of the shippable units and the refreshed
			// accessibility. Negative accessibility contributes nothing.
			float value = BaseIndustry.getSizeMult(maxExportUnits) * Math.max(0, acc);
			total += value;
			marketIds.put(market.getId(), value);

			float demandValue = getDemandValue(com);
			demandValues.put(market.getId(), demandValue);
			marketValue += demandValue;
			
			Float val = marketValuePerFaction.get(factionId);
			if (val == null) val = 0f;
			marketValuePerFaction.put(factionId, val + demandValue);
		}
		
		for (MarketAPI market : markets) {
			String factionId = market.getFactionId();
			CommodityOnMarketAPI com = market.getCommodityData(commodityId);
			MarketShareData data = getMarketShareData(market);
			// A source counts as illegal only when both sides are unusable: demand is illegal or
			// zero, and supply is illegal or zero.
			boolean illegal = (!com.isDemandLegal() || com.getMaxDemand() <= 0) && (!com.isSupplyLegal() || com.getMaxSupply() <= 0);
			data.setSourceIsIllegal(illegal);
			// Both shares stay unset, at whatever the data already holds, when their totals are 0,
			// which avoids dividing by zero.
			if (total > 0) {
				data.setExportMarketShare(marketIds.get(market.getId()) / total);
			}
			if (marketValue > 0) {
				data.setMarketValueFraction(demandValues.get(market.getId()) / marketValue);
			}
			

			int accessUnits = getShippingCapacity(market, false);
			int accessCapableFactionWide = getShippingCapacity(market, true);
			
			int demand = com.getMaxDemand();
			int supply = com.getMaxSupply();
			int remainingDemand = demand - supply;
			if (remainingDemand < 0) remainingDemand = 0;
			int maxExport = getMaxExport(factionId);
			
			// Faction-wide imports are limited by this market's capacity with the same-faction
			// bonus and by the faction's best exporter. Illegal sources get none; global imports
			// are still allowed.
			int factionWideImports = Math.min(accessCapableFactionWide, maxExport);
			if (data.isSourceIsIllegal()) {
				factionWideImports = 0;
			}
			
			int globalImports = Math.min(accessUnits, maxExportGlobal);
			
			// Resets the source and clears all four flat modifiers so a rerun does not stack on
			// old values. Markets skipped by the next check keep source NONE and no modifiers.
			data.setSource(CommoditySourceType.NONE);
			MutableStatWithTempMods available = com.getAvailableStat();
			available.unmodifyFlat(CommodityMarketData.KEY_LOCAL);
			available.unmodifyFlat(CommodityMarketData.KEY_IMPORTS);
			available.unmodifyFlat(CommodityMarketData.KEY_SHORTAGE);
			available.unmodifyFlat(CommodityMarketData.KEY_LOWACCESS);
			
			if (supply + factionWideImports + globalImports <= 0 && demand <= 0) continue;
			
			String appx_dealer_type = "进口输入";
			if (data.isSourceIsIllegal()) {
				appx_dealer_type = "走私流入";
			}
			String dealerTypeLC = appx_dealer_type;
			
			if (supply > 0) {
				data.setSource(CommoditySourceType.LOCAL);
				available.modifyFlat(CommodityMarketData.KEY_LOCAL, supply, "本地产量");
			}
			
			
			// Imports count as a real source only when one of the two import routes could deliver
			// more than local supply.
			boolean hasInternal = !(factionWideImports <= supply && globalImports <= supply);
			
			// Hidden markets, and markets whose supply covers demand, get no import, shortage or
			// low-access modifiers.
			if (remainingDemand > 0 && !market.isHidden()) {
				
				// how much demand WON'T be filled in each case
				int importedIfFactionMatters     = Math.max(Math.max(0, demand - maxExport), Math.max(0, remainingDemand - accessCapableFactionWide));
				int importedIfFactionDoesnMatter = Math.max(Math.max(0, demand - maxExportGlobal), Math.max(0, remainingDemand - accessUnits));
				
				// Equivalent to taking the global route when the faction route leaves more demand
				// unfilled. For example, with demand 8 and supply 2, remaining demand is 6. If
				// maxExport is 3 with faction capacity 7, the faction route leaves max(5, 0) = 5
				// unfilled; if maxExportGlobal is 6 with capacity 5, the global route leaves
				// max(2, 1) = 2. Since 5 > 2, the global route is chosen.
				if (!(remainingDemand - importedIfFactionMatters >= remainingDemand - importedIfFactionDoesnMatter)) {
					if (globalImports > 0) {
						if (hasInternal) data.setSource(CommoditySourceType.GLOBAL);
						available.modifyFlat(CommodityMarketData.KEY_IMPORTS, remainingDemand, "预期" + dealerTypeLC + "量");
						// Imports are first credited in full and then cut back. The shortage is
						// the part no single exporter can supply, and low access is the extra part
						// this market cannot ship. In the example, shortage = min(2, 6) = 2 and
						// lowAccess = min(1, 6) - 2 = -1, so only the shortage applies.
						int shortage = Math.min(demand - maxExportGlobal, remainingDemand);
						if (shortage > 0) {
							available.modifyFlat(CommodityMarketData.KEY_SHORTAGE, -shortage, "全面短缺 (最大生产来源有 " + maxExportGlobal + ")");
						}
						int lowAccess = Math.min(remainingDemand - accessUnits, remainingDemand) - Math.max(0, shortage);
						if (lowAccess > 0) {
							available.modifyFlat(CommodityMarketData.KEY_LOWACCESS, -lowAccess, "流通性不足");
						}
					}
				} else {
					if (hasInternal) data.setSource(CommoditySourceType.IN_FACTION);
					available.modifyFlat(CommodityMarketData.KEY_IMPORTS, remainingDemand, "预期" + dealerTypeLC + "量 (来自本势力) ");
					int shortage = Math.min(demand - maxExport, remainingDemand);
					if (shortage > 0) {
						available.modifyFlat(CommodityMarketData.KEY_SHORTAGE, -shortage, "本势力短缺 (本势力最大生产来源有 " + maxExport + ")");
					}
					int lowAccess = Math.min(remainingDemand - accessCapableFactionWide, remainingDemand) - Math.max(0, shortage);
					if (lowAccess > 0) {
						available.modifyFlat(CommodityMarketData.KEY_LOWACCESS, -lowAccess, "流通性不足");
					}
				}
			}
			
			// Runs after the flat modifiers are rebuilt, but only for markets that passed the
			// empty check above.
			com.reapplyEventMod();
		}
		
		adjustMarketShare(markets);
	}
	
	
	/**
	 * Rounds both share kinds to whole percents that add up to 100, using largest remainders. Each
	 * share is truncated, and the missing percents go one each to the entries with the biggest
	 * fractional parts. For example, 0.333, 0.333 and 0.334 truncate to 33 + 33 + 33 = 99, so the
	 * 0.334 entry becomes 34.
	 */
	public void adjustMarketShare(List<MarketAPI> markets) {
		Profiler.begin("调整市场份额");
		int total1 = 0;
		for (MarketAPI market : markets) {
			int mss = (int)(getMarketShareData(market).getExportMarketShare() * 100);
			total1 += mss;
		}
		
		sortedProducers = new ArrayList<MarketShareDataAPI>(marketShareData.values());
		// Sorts by fractional percent in descending order, because the signum is of b's remainder
		// minus a's.
		Collections.sort(sortedProducers, new Comparator<MarketShareDataAPI>() {
			@Override
			public int compare(MarketShareDataAPI a, MarketShareDataAPI b) {
				float partA = a.getExportMarketShare() * 100 - (int)(a.getExportMarketShare() * 100);
				return (int) Math.signum(b.getExportMarketShare() * 100 - (int)(b.getExportMarketShare() * 100) - partA);
			}
		});
		
		int diff1 = 100 - total1;
		for (MarketShareDataAPI d : sortedProducers) {
			float mss = d.getExportMarketShare();
			// Zero shares are left alone and do not use up the remaining percents.
			if (mss > 0) { 
				if (diff1 > 0) {
					d.setExportMarketShare(((int)(mss * 100) + 1)/100f);
					diff1--;
				} else {
					d.setExportMarketShare((int)(mss * 100)/100f);
				}
			}
		}
	
		
		
		int total2 = 0;
		for (MarketAPI market : markets) {
			int mss = (int)(getMarketShareData(market).getMarketValueFraction() * 100);
			total2 += mss;
		}
		
		sortedConsumers = new ArrayList<MarketShareDataAPI>(marketShareData.values());
		Collections.sort(sortedConsumers, new Comparator<MarketShareDataAPI>() {
			@Override
			public int compare(MarketShareDataAPI a, MarketShareDataAPI b) {
				float partA = a.getMarketValueFraction() * 100 - (int)(a.getMarketValueFraction() * 100);
				return (int) Math.signum(b.getMarketValueFraction() * 100 - (int)(b.getMarketValueFraction() * 100) - partA);
			}
		});
		
		int diff2 = 100 - total2;
		for (MarketShareDataAPI d : sortedConsumers) {
			float mss = d.getMarketValueFraction();
			if (mss > 0) {
				if (diff2 > 0) {
					d.setMarketValueFraction(((int)(mss * 100) + 1)/100f);
					diff2--;
				} else {
					d.setMarketValueFraction((int)(mss * 100)/100f);
				}
			}
		}
		
		Profiler.end();
	}
	
	public List<MarketAPI> getMarkets() {
		return Global.getSector().getEconomy().getMarketsInGroup(econGroup);
	}
	
	public List<MarketShareDataAPI> getSortedProducers() {
		return sortedProducers;
	}
	
	public List<MarketShareDataAPI> getSortedConsumers() {
		return sortedConsumers;
	}
	
	/**
	 * Shares are stored as whole percents over 100, so rounding recovers the integer percent.
	 */
	public int getExportMarketSharePercent(MarketAPI market) {
		MarketShareData data = getMarketShareData(market);
		int mss = Math.round(data.getExportMarketShare() * 100);
		return mss;
	}
	
	public int getMarketValuePercent(MarketAPI market) {
		MarketShareData data = getMarketShareData(market);
		int mss = Math.round(data.getMarketValueFraction() * 100);
		return mss;
	}
	
	@Override
	public MarketShareData getMarketShareData(MarketAPI market) {
		MarketShareData data = marketShareData.get(market);
		if (data == null) data = new MarketShareData();
		marketShareData.put(market, data);
		return data;
	}
	
	/**
	 * Instance initializers run before the constructor body, so these start empty even though they
	 * are declared after the constructor. The per-faction maximum is only ever raised.
	 */
	private int maxExportGlobal = 0;
	private LinkedHashMap<String, Integer> maxExportPerFaction = new LinkedHashMap<String, Integer>();
	
	private LinkedHashMap<String, Float> marketValuePerFaction = new LinkedHashMap<String, Float>();
	
	/**
	 * Factions with no recorded exporter give 0.
	 */
	public int getMaxExport(String factionId) {
		Integer test = maxExportPerFaction.get(factionId);
		if (test == null) test = 0;
		return test;
	}
	
	public float getMarketValue(String factionId) {
		Float val = marketValuePerFaction.get(factionId);
		if (val == null) val = 0f;
		return val;
	}
	
	
	public String getCommodityId() {
		return commodityId;
	}

	public String getEconGroup() {
		return econGroup;
	}
	
	public int getMaxExportGlobal() {
		return maxExportGlobal;
	}
	
	
	/**
	 * Sum of every market's demand value, accumulated in the constructor.
	 */
	private float marketValue = 0;

	/**
	 * Total demand value minus the part held by the "player" faction id.
	 */
	public float getMarketValue() {
		float value = getMarketValue("player");
		return marketValue - value;
	}
	/**
	 * Also removes the given faction's own demand value from the result above.
	 */
	public float getMarketValueOutsideFaction(String factionId) {
		float value = getMarketValue(factionId);
		return getMarketValue() - value;
	}
	
	
	/**
	 * Income is the market's export share of the market value above, times the market's income
	 * multiplier. Player-owned markets also apply a per-commodity player stat. For example, share
	 * 0.25, value 40000 and mult 1 give 10000. Illegal sources earn 0.
	 */
	public int getExportIncome(CommodityOnMarketAPI com) {
		MarketShareData data = getMarketShareData(com.getMarket());
		if (data.isSourceIsIllegal()) return 0;
		
		float mult = com.getMarket().getIncomeMult().getModifiedValue();
		if (com.getMarket().isPlayerOwned()) {
			mult *= Global.getSector().getPlayerStats().getDynamic().getValue(Stats.getCommodityExportCreditsMultId(com.getId()));
		}
		int income = (int) (data.getExportMarketShare() * getMarketValue() * mult);
		return income;
	}
	
	/**
	 * The monetary value of the commodity demanded by the market, capped by its shipping capacity.
	 */
	public int getDemandValue(CommodityOnMarketAPI com) {
		int automatedShipping = getShippingCapacity(com.getMarket(), false);
		int demand = com.getMaxDemand();
		
		float baseUnitValue = com.getCommodity().getExportValue();
		
		float exportIncomeMult = Global.getSettings().getFloat("exportIncomeMult");
		// Demand counts only up to what the market can ship without the same-faction bonus, then
		// scales by unit export value and the global multiplier, truncated to int.
		int value = (int) (BaseIndustry.getSizeMult(Math.min(automatedShipping, demand)) * baseUnitValue * exportIncomeMult);
		
		return value;
	}
	
	public int getMarketSharePercent(FactionAPI factions) {
		List<MarketAPI> markets = getMarkets();
		
		int total = 0;
		for (MarketAPI market : markets) {
			int percent = getExportMarketSharePercent(market);
			// Besides markets of the given faction, the player faction also counts player-owned
			// markets.
			if (market.getFaction() == factions || (factions.isPlayerFaction() && market.isPlayerOwned())) {
				total += percent;
			}
		}
		return total;
	}
	
	/**
	 * Has one entry per faction, in the order each faction's first market appears. Each entry
	 * rescans every market.
	 */
	public Map<FactionAPI, Integer> getMarketSharePercentPerFaction() {
		Map<FactionAPI, Integer> result = new LinkedHashMap<FactionAPI, Integer>();
		
		List<MarketAPI> markets = getMarkets();
		for (MarketAPI market : markets) {
			FactionAPI faction = market.getFaction();
			if (result.containsKey(faction)) continue;
			
			int share = getMarketSharePercent(faction);
			result.put(faction, share);
		}
		return result;
	}
}
