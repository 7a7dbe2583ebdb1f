/*
 * Tracks one market's demand for a demand class. It keeps a modifiable demand stat starting at
 * zero and the class's base commodity. The base commodity is not saved and is resolved again on
 * load. Stockpile utility sums, over the market's commodities in that class, each stockpile
 * weighted by its utility on the market. An optional extra adds trade-mod quantity that the
 * stockpile alone does not show.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.util.DoNotObfuscate;

import java.util.List;

public class MarketDemand implements DoNotObfuscate, MarketDemandAPI {
	private String demandClass;
	/**
	 * Starts at 0; modifiers added to it elsewhere are folded in by getDemandValue.
	 */
	private MutableStat demand = new MutableStat(0);
	private transient CommoditySpec baseCommodity;
	private final Market market;
	
	public MarketDemand(Market market, String demandClass) {
		this.market = market;
		this.demandClass = demandClass;
		baseCommodity = DemandClassMap.getBaseCommodity(demandClass);
	}
	
	Object readResolve() {
		baseCommodity = DemandClassMap.getBaseCommodity(demandClass);
		return this;
	}
	
	@Override
	public MutableStat getDemand() {
		return demand;
	}
	public float getDemandValue() {
		return demand.getModifiedValue();
	}
	
	public String getDemandClass() {
		return demandClass;
	}
	
	@Override
	public CommoditySpec getBaseCommodity() {
		return baseCommodity;
	}
	
	public float getStockpileUtility() {
		return getStockpileUtility(true);
	}
	public float getStockpileUtility(boolean includeEModExtra) {
		// Each commodity adds stockpile times utility, so a stockpile of 10 at utility 0.5 adds 5.
		float utility = 0f;
		List<CommodityOnMarket> commodities = market.getCommoditiesWithClass(demandClass);
		for (CommodityOnMarket commodity : commodities) {
			float mult = commodity.getUtilityOnMarket();
			utility += commodity.getStockpile() * mult;
			
			if (includeEModExtra) {
				// freePortion is the quantity lost when the combined trade-mod quantity is
				// converted to a mod value and back. tariffPortion is the summed trade mods beyond
				// that combined quantity. With a combined quantity of 100, mods summing to 120 and
				// a round trip of 90, the extra is (10 + 20) times the utility.
				float stockpile = commodity.getCombinedTradeModQuantity();
				float mod1 = commodity.getTradeMod().getModifiedValue() + 
							 commodity.getTradeModPlus().getModifiedValue() + 
							 commodity.getTradeModMinus().getModifiedValue();
				float mod = mod1;
				
				// this is a flat value
				float freePortion = stockpile - commodity.getQuantityForModValue(commodity.getModValueForQuantity(stockpile));
				
				// and total minus this is what's actually in the tariff mod
				float tariffPortion = mod - stockpile;
				
				float extra = (freePortion + tariffPortion) * mult;
				
				utility += extra;
			}
		}
		return utility;
	}
	
	public int getEModExtra(CommodityOnMarketAPI commodity) {
		int extra = 0;
		float stockpile = commodity.getCombinedTradeModQuantity();
		float mod1 = commodity.getTradeMod().getModifiedValue() + 
					 commodity.getTradeModPlus().getModifiedValue() + 
					 commodity.getTradeModMinus().getModifiedValue();
		float mod = mod1;
		float freePortion = stockpile - commodity.getQuantityForModValue(commodity.getModValueForQuantity(stockpile));
		float tariffPortion = mod - stockpile;
		// The same quantity as the extra in getStockpileUtility, unweighted and truncated toward
		// zero by the int cast.
		extra = (int) (freePortion + tariffPortion);
		return extra;
	}
}
