/*
 * Tracks one commodity's state on one market: a stockpile guarded against non-finite values, two
 * price calculators, and stat objects for availability and trade modifiers. The calculators are
 * created in the constructor and again by readResolve after deserialization, and updateCalc then
 * feeds them price data from the demand's base commodity, with greed added only on the supply
 * side. Temporary trade mods from three stats are combined and turned into whole steps of
 * availability, stored as the "eMod" flat mod on the available stat. Sector trade figures come
 * from an attached CommodityMarketData, and maximum supply and demand come from scanning the
 * market's industries.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

public class CommodityOnMarket implements DoNotObfuscate, CommodityOnMarketAPI {
	private Market market;
	private String commodityId;
	private float stockpile = 0;
	
	/**
	 * Not serialized; readResolve looks it up again from commodityId.
	 */
	private transient CommoditySpec commodity;

	/**该货品的供给价格计算*/
	private transient PriceCalculator supplyPrice;
	/**该货品的需求价格计算*/
	private transient PriceCalculator demandPrice;
	/**
	 * Only takes effect on prices when updateCalc next runs.
	 */
	private MutableStat greed = new MutableStat(0f);		// used with supply prices
	/**
	 * Looked up in the constructor by the commodity's demand class; readResolve does not rebuild
	 * it, and updateCalc dereferences it.
	 */
	private MarketDemand demand;
	private StatBonus playerDemandMod = new StatBonus();
	private StatBonus playerSupplyMod = new StatBonus();

	/**
	 * Its rounded modified value, floored at 0, is what getAvailable reports; the "eMod" flat
	 * entry is managed by reapplyEventMod.
	 */
	private MutableStatWithTempMods available = new MutableStatWithTempMods(0);
	
	// Stats to track trade mods placed by events and other things
	private MutableStatWithTempMods tradeMod = new MutableStatWithTempMods(0);
	/**影响交易的正强度加成*/
	private MutableStatWithTempMods tradeModPlus = new MutableStatWithTempMods(0);
	/**影响交易的负强度加成*/
	private MutableStatWithTempMods tradeModMinus = new MutableStatWithTempMods(0);
	
	// set by updateMaxSupplyAndDemand from the market's industries
	private int maxSupply = 0;
	/**
	 * Each legal flag comes from whichever industry last raised the matching maximum in
	 * updateMaxSupplyAndDemand.
	 */
	private boolean isSupplyLegal = true;
	private int maxDemand = 0;
	private boolean isDemandLegal = true;
	
	/**本殖民地在星域中的贸易数据*/
	private transient CommodityMarketData commodityMarketData = null;

	/**
	 * Transient fields are null after deserialization, so the spec and both calculators are
	 * rebuilt here, and stat fields absent from the serialized form are recreated. The calculators
	 * must exist before updateCalc, which writes into them.
	 */
	Object readResolve() {
		if (available == null) {
			available = new MutableStatWithTempMods(0);
		}
		if (tradeMod == null) {
			tradeMod = new MutableStatWithTempMods(0);
		}
		if (tradeModPlus == null) {
			tradeModPlus = new MutableStatWithTempMods(0);
		}
		if (tradeModMinus == null) {
			tradeModMinus = new MutableStatWithTempMods(0);
		}
		commodity = CommoditySpecs.getSpec(commodityId);
		
		if (playerDemandMod == null) {
			playerDemandMod = new StatBonus();
		}
		if (playerSupplyMod == null) {
			playerSupplyMod = new StatBonus();
		}
		
		supplyPrice = new PriceCalculator();
		demandPrice = new PriceCalculator();
		updateCalc();
		
		return this;
	}
	
	/**
	 * 获取市场数据，若未找到的话就临时创建一个
	 */
	public CommodityMarketData getCommodityMarketData() {
		// When nothing has been set, new data is worked out for the group; its constructor sets it
		// on this commodity too when this market is in the group.
		if(commodityMarketData == null)
			return new CommodityMarketData(getId(), market.getEconGroup());
		else
			return commodityMarketData;
	}
	
	public void setCommodityMarketData(CommodityMarketData commodityMarketData) {
		this.commodityMarketData = commodityMarketData;
	}
	
	public boolean isSupplyLegal() {
		return isSupplyLegal;
	}
	
	public void setSupplyLegal(boolean isSupplyLegal) {
		this.isSupplyLegal= isSupplyLegal;
	}

	public boolean isDemandLegal() {
		return isDemandLegal;
	}
	
	public void setDemandLegal(boolean isDemandLegal) {
		this.isDemandLegal = isDemandLegal;
	}
	
	/**
	 * 获取该殖民地上的商品的交易收入
	 */
	public int getExportIncome() {
		// Unlike getCommodityMarketData, this returns 0 instead of creating data when none is
		// attached.
		if(commodityMarketData != null)
			return commodityMarketData.getExportIncome(this);
		else
			return 0;
	}
	
  	public int getDemandValue() {
  		if(commodityMarketData != null)
  			return commodityMarketData.getDemandValue(this);
  		else
  			return 0;
  	}
  	
	public boolean isNonEcon() {
		return getCommodity().hasTag("nonecon");
	}
	
	public StatBonus getPlayerDemandPriceMod() {
		return playerDemandMod;
	}

	public StatBonus getPlayerSupplyPriceMod() {
		return playerSupplyMod;
	}

	public String getId() {
		return commodityId;
	}
	
	public String toString(){
        String s = "";
        s += commodity.getName() + "\n";
        s += "\t库存：" + (int)stockpile + "\n";
        // Both prices are taken from the market for a single unit and truncated to int.
        s += "\t购买：" + (int)market.getDemandPrice(commodity.getId(), 1, false) + " 星币每单位\n";
        s += "\t出售：" + (int)market.getSupplyPrice(commodity.getId(), 1, false) + " 星币每单位\n";
        return s;
    }

	/**
	 * The market must already have demand data for this commodity's demand class. updateCalc is
	 * not called here.
	 */
	public CommodityOnMarket(Market market, String commodityId) {
		super();
		commodity = CommoditySpecs.getSpec(commodityId);
		this.commodityId = commodityId;
		this.market = market;
		supplyPrice = new PriceCalculator();
		demandPrice = new PriceCalculator();
		demand = market.getDemandData().getDemand(commodity.getDemandClass());
	}
	/**
	 * Price per unit of utility comes from the demand's base commodity, not this one. Example:
	 * base price 100, utility 2 gives 50 for both calculators; with demand value 10 and greed 3,
	 * the demand side gets 10 and the supply side 13.
	 */
	public void updateCalc() {
		CommoditySpec baseCommodity = demand.getBaseCommodity();
		demandPrice.setBasePrice(baseCommodity.getBasePrice() / baseCommodity.getUtility());
		demandPrice.setVariability(baseCommodity.getPriceVariability());
		demandPrice.setDemand(demand.getDemandValue());
		
		supplyPrice.setBasePrice(baseCommodity.getBasePrice() / baseCommodity.getUtility());
		supplyPrice.setVariability(baseCommodity.getPriceVariability());
		supplyPrice.setDemand(demand.getDemandValue() + greed.getModifiedValue());
	}
	public PriceCalculator getDemandPrice() {
		return demandPrice;
	}

	public PriceCalculator getSupplyPrice() {
		return supplyPrice;
	}

	public CommoditySpec getCommodity() {
		return commodity;
	}

	public void setCommodity(CommoditySpec commodity) {
		this.commodity = commodity;
	}


	public MutableStat getGreed() {
		return greed;
	}
	
	/**
	 * 获取该商品在该殖民地上的贪婪值，计入供给价格的需求值中。
	 */
	public float getGreedValue() {
		return greed.getModifiedValue();
	}

	public MarketDemand getDemand() {
		return demand;
	}

	public String getDemandClass() {
		return demand.getDemandClass();
	}
	
	public float getStockpile() {
		//fix for possible NaNs :(
		if(stockpile * 0 != stockpile * 0) {
			stockpile = 0;
		}
		return stockpile;
	}

	public void setStockpile(float stockpile) {
		//fix for possible NaNs :(
		if(stockpile * 0 != stockpile * 0) return;
		this.stockpile = stockpile;
	}
	
	public void addToStockpile(float amount){
		//fix for possible NaNs :(
		if(amount * 0 != amount * 0) return;
		stockpile += amount;
	}
	
	
	/**
	 * A negative amount raises the stockpile; the result never drops below 0.
	 */
	public void removeFromStockpile(float amount){
		//fix for possible NaNs :(
		if(amount * 0 != amount * 0) return;
		stockpile -= amount;
		if (stockpile < 0){
			stockpile = 0;
		}
	}
	
	
	
	public Market getMarket() {
		return market;
	}

	/**
	 * Holds the last exotic result computed by getUtilityOnMarket.
	 */
	private float exoticUtility;
	
	/**
	 * Exotic commodities get extra utility, scaled by the distance to their origin market.
	 */
	public float getUtilityOnMarket() {
		if (!commodity.isExotic()) return commodity.getUtility();
		
		float mult = Economy.EXOTIC_UTILITY_MULT;
		float dist = Economy.RANGE_FOR_MAX_EXOTIC_DEMAND;
		MarketAPI orig = Global.getSector().getEconomy().getMarket(commodity.getOrigin());
		// With no origin market found, utility is multiplied by mult alone rather than by 1 +
		// mult.
		if (orig == null) {
			exoticUtility = commodity.getUtility() * mult;
			return exoticUtility;
		}
		
		// The distance between origin and this market is divided by
		// RANGE_FOR_MAX_EXOTIC_DEMAND and capped at 1. At half that range the multiplier is 1 +
		// mult / 2, and at or beyond it, 1 + mult.
		float distMult = 1 + mult * Math.min(Utils.getDistance(orig.getLocation(), market.getLocation()) / dist, 1f);
		exoticUtility = commodity.getUtility() * distMult;
		return exoticUtility;
	}
	
	
	
	
	public boolean isPersonnel() {
		return commodity.isPersonnel();
	}

	public boolean isFuel() {
		return getDemandClass().equals("fuel");
	}

	public int getAvailable() {
		// Rounded to the nearest int and never negative, even when modifiers push the stat below
		// zero.
		return Math.max(0, Math.round(available.getModifiedValue()));
	}
	
	public MutableStatWithTempMods getAvailableStat() {
		return available;
	}
	
	public MutableStatWithTempMods getTradeMod() {
		return tradeMod;
	}
	
	public MutableStatWithTempMods getTradeModPlus() {
		return tradeModPlus;
	}
	
	public MutableStatWithTempMods getTradeModMinus() {
		return tradeModMinus;
	}	
	
	public void addTradeMod(String sourceId, float mod, float duration) {
		// A zero mod adds nothing and skips the recompute.
		if (mod == 0) return;
		tradeMod.addTemporaryModFlat(duration, sourceId, null, mod);
		reapplyEventMod();
	}
	
	public void addTradeModPlus(String sourceId, float mod, float duration) {
		if (mod == 0) return;
		tradeModPlus.addTemporaryModFlat(duration, sourceId, null, mod);
		reapplyEventMod();
	}
	
	public void addTradeModMinus(String sourceId, float mod, float duration) {
		if (mod == 0) return;
		tradeModMinus.addTemporaryModFlat(duration, sourceId, null, mod);
		reapplyEventMod();
	}
	
	public float getCombinedTradeModQuantity() {
		// tradeMod counts in full, tradeModPlus only when positive and tradeModMinus only when
		// negative. Example: 100, -50 and 30 give 100 + 0 + 0 = 100.
		return tradeMod.getModifiedValue() + Math.max(tradeModPlus.getModifiedValue(), 0f) + Math.min(tradeModMinus.getModifiedValue(), 0f);
	}
	
	public void reapplyEventMod() {
		// replace the "eMod" flat mod on available with the value for the combined trade quantity
		float quantity = getCombinedTradeModQuantity();
		if (quantity != 0) {
			// The old entry is removed first so it does not linger when the new step count comes
			// out as 0.
			available.unmodifyFlat("eMod");
			float mod = getModValueForQuantity(quantity);
			if (mod != 0) {
				available.modifyFlat("eMod", mod, "最近贸易/事件");
			}
		} else {
			available.unmodifyFlat("eMod");
		}
	}
	
	/**
	 * Returns the change in available value that the given quantity amounts to,
	 * ignoring the current "eMod" modifier.
	 */
	public float getModValueForQuantity(float quantity) {
		// The current "eMod" value is subtracted so the result measures from the unmodified level
		// and repeated calls do not compound.
		float value = available.getModifiedValue();
		if (available.getFlatMods().get("eMod") != null) {
			value -= available.getFlatMods().get("eMod").value;
		}
		
		float econUnit = getCommodity().getEconUnit();
		float change = 0f;
		
		if (quantity > 0) {
			// Stepping up, each extra level costs the econ unit times the multiplier at the level
			// being reached, starting at value + 1; only whole steps are counted and any remainder
			// is dropped. If the multiplier were 1 and econUnit 500, a quantity of 1200 would give
			// 2.
			value += 1f;
			float econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value) * econUnit;
			while (quantity >= econUnitsNeeded && value + change > 0) {
				change += 1f;
				quantity -= econUnitsNeeded;
				econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value + change) * econUnit;
			}
		} else if (quantity < 0) {
			// Stepping down, each level costs the multiplier at the current level, and the loop
			// stops once value + change reaches 0.
			quantity = -quantity;
			float econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value) * econUnit;
			while (quantity >= econUnitsNeeded && value + change > 0) {
				change -= 1f;
				quantity -= econUnitsNeeded;
				econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value + change) * econUnit;
			}
		}
		
		return change;
	}
	
	/**
	 * The inverse of the above.
	 */
	public float getQuantityForModValue(float value) {
		// Sums the cost of each step using the same levels as getModValueForQuantity. A fractional
		// value rounds up in steps, because the loop runs while any part stays above 0.
		float quantity = available.getModifiedValue();
		if (available.getFlatMods().get("eMod") != null) {
			quantity -= available.getFlatMods().get("eMod").value;
		}
		
		float econUnit = getCommodity().getEconUnit();
		float total = 0f;
		
		if (value > 0) {
			while (value > 0) {
				total += BaseIndustry.getCommodityEconUnitMult(quantity + 1f) * econUnit;
				value -= 1f;
				quantity += 1f;
			}
		} else if (value < 0) {
			value = -value;
			// Steps down stop at a level of 0, so a large negative value is capped there.
			while (value > 0 && quantity > 0) {
				total -= BaseIndustry.getCommodityEconUnitMult(quantity) * econUnit;
				value -= 1f;
				quantity -= 1f;
			}
		}
		
		return total;
	}

	
	public int getMaxSupply() {
		return maxSupply;
	}
	
	public void setMaxSupply(int supply) {
		maxSupply = supply;
	}
	
	public int getMaxDemand() {
		return maxDemand;
	}
	
	public void setMaxDemand(int demand) {
		this.maxDemand = demand;
	}
	
	public boolean isMeta() {
		return getCommodity().hasTag("meta");
	}
	
	public void updateMaxSupplyAndDemand() {
		// Both maxima are reset and rebuilt from scratch. On ties the first industry keeps the
		// legal flag, and if every industry reports 0 the flags keep their previous values.
		maxSupply = 0;
		maxDemand = 0;
		for (Industry ind : market.getIndustries()) {
			int supply = ind.getSupply(getId()).getQuantity().getModifiedInt();
			if (supply > maxSupply) {
				maxSupply = supply;
				this.isSupplyLegal = ind.isSupplyLegal(this);
			}
			
			// Demand is only gathered for primary commodities; for all others maxDemand stays 0.
			if (getCommodity().isPrimary()) {
				supply = ind.getDemand(getId()).getQuantity().getModifiedInt();
				if (supply > maxDemand) {
					maxDemand = supply;
					this.isDemandLegal = ind.isDemandLegal(this);
				}
			}
		}
	}
	
	public boolean isIllegal() {
		return getMarket().isIllegal(getId());
	}
	
	public boolean isIllegalAssumePrimary() {
		return getMarket().getFaction().isIllegalAssumePrimary(getId());
	}
	
	/**
	 * Prints the results of the static test helpers for fixed inputs.
	 */
	public static void main(String[] args) {
		System.out.println(getTestQuantity(0, 500, 3));
		System.out.println(getTestModValue(0, 500, 875));
	}
	
	/**
	 * Same step loop as getModValueForQuantity, but the starting level and econ unit are passed in
	 * instead of read from this object.
	 */
	public static float getTestModValue(float value, float econUnit, float quantity) {
		float change = 0f;
		
		if (quantity > 0) {
			value += 1f;
			float econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value) * econUnit;
			while (quantity >= econUnitsNeeded && value + change > 0) {
				change += 1f;
				quantity -= econUnitsNeeded;
				econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value + change) * econUnit;
			}
		} else if (quantity < 0) {
			quantity = -quantity;
			float econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value) * econUnit;
			while (quantity >= econUnitsNeeded && value + change > 0) {
				change -= 1f;
				quantity -= econUnitsNeeded;
				econUnitsNeeded = BaseIndustry.getCommodityEconUnitMult(value + change) * econUnit;
			}
		}
		
		return change;
	}
	
	/**
	 * Same sum as getQuantityForModValue, with the starting level and econ unit passed in.
	 */
	public static float getTestQuantity(float quantity, float econUnit, float value) {
		float total = 0f;
		
		if (value > 0) {
			while (value > 0) {
				total += BaseIndustry.getCommodityEconUnitMult(quantity + 1f) * econUnit;
				value -= 1f;
				quantity += 1f;
			}
		} else if (value < 0) {
			value = -value;
			while (value > 0 && quantity > 0) {
				total -= BaseIndustry.getCommodityEconUnitMult(quantity) * econUnit;
				value -= 1f;
				quantity -= 1f;
			}
		}
		
		return total;
	}
	
	/**
	 * If positive the player has a surplus that is considered when the price is computed.
	 * If negative, the player needs more supply.
	 */
	public int getPlayerTradeNetQuantity() {
		return getDemand().getEModExtra(this);
	}
	
	public int getDeficitQuantity() {
		// A negative threshold means no deficit is reported.
		if (getDemandPrice().getHighPriceThreshold() < 0) return 0;
		
		int extra = getDemand().getEModExtra(this);
		// The deficit is the high threshold minus the stockpile, minus the demand's extra for this
		// commodity, floored at 0. Example: threshold 100, stockpile 60, extra 10 gives 30.
		int amount = Math.round(getDemandPrice().getHighPriceThreshold() - getStockpile()) - extra;
		if (amount < 0) amount = 0;
		return amount;
	}
	
	public int getExcessQuantity() {
		if (getDemandPrice().getLowPriceThreshold() < 0) return 0;
		
		int extra = getDemand().getEModExtra(this);
		// The excess is the stockpile above the low threshold plus the extra, floored at 0.
		// Example: stockpile 80, threshold 50, extra 5 gives 35.
		int amount = Math.round(getStockpile() - getDemandPrice().getLowPriceThreshold()) + extra;
		if (amount < 0) amount = 0;
		return amount;
	}
}
