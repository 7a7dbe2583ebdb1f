/*
 * Tracks a faction's custom production queue: items being built, items recently removed, and what
 * they cost. addItem and removeItem move ItemInProduction entries between the current and
 * interrupted lists, and advance counts down build delays and ages the interrupted entries. Costs
 * combine each item's base cost, the faction's cost multiplier and optional per-spec overrides
 * from a picker delegate. clone, resetFromCopy and sameAsCopy let a caller take a copy, edit one
 * side, then compare or restore the lists. Capacity is read from the "ships" commodity of
 * player-owned markets.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CustomProductionPickerDelegate;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionProductionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FactionProduction implements DoNotObfuscate, FactionProductionAPI, Cloneable {

	/**
	 * One queued entry: a spec of a given type, how many of it, and two timers, the remaining
	 * build delay and the time spent in the interrupted list.
	 */
	public static class ItemInProduction implements DoNotObfuscate, ItemInProductionAPI, Cloneable {
		private ProductionItemType type;
		private java.lang.String specId;
		private float buildDelay = 0;
		private float timeInterrupted = 0;
		private int quantity = 0;



		/**
		 * Uses the same three fields as equals (quantity, specId, type) and ignores both timers,
		 * so equal items hash alike.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + quantity;
			result = prime * result + ((specId == null) ? 0 : specId.hashCode());
			result = prime * result + ((type == null) ? 0 : type.hashCode());
			return result;
		}
		/**
		 * Equality ignores buildDelay and timeInterrupted, so two entries with the same type, spec
		 * and quantity match even if their timers differ; sameAsCopy relies on this.
		 */
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ItemInProduction other = (ItemInProduction) obj;
			if (quantity != other.quantity)
				return false;
			if (specId == null) {
				if (other.specId != null)
					return false;
			} else if (!specId.equals(other.specId))
				return false;
			if (type == null) {
				if (other.type != null)
					return false;
			} else if (!type.equals(other.type))
				return false;
			return true;
		}

		/**
		 * A field copy is enough here because every field is an enum, a String or a primitive, so
		 * the copy's setters never touch the source.
		 */
		public ItemInProduction clone() {
			try {
				ItemInProduction result = (ItemInProduction) super.clone();
				return result;
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}

		public ItemInProduction(ProductionItemType type, java.lang.String specId, int quantity) {
			super();
			this.type = type;
			this.specId = specId;
			
			// The delay comes from getBaseBuildDelay, which returns 0 in this class, so a new item
			// starts with no delay unless a subclass overrides it.
			buildDelay = getBaseBuildDelay();
			
			this.quantity = quantity;
		}




		/**
		 * Each of the three spec getters returns null when the item's type does not match, so
		 * callers must pick the getter for the item's type.
		 */
		public FighterWingSpecAPI getWingSpec() {
			if (type != ProductionItemType.FIGHTER) return null;
			return SpecStore.getSpec(FighterWingSpec.class, specId);
		}
		public WeaponSpecAPI getWeaponSpec() {
			if (type != ProductionItemType.WEAPON) return null;
			return SpecStore.getSpec(BaseWeaponSpec.class, specId);
		}
		public ShipHullSpecAPI getShipSpec() {
			if (type != ProductionItemType.SHIP) return null;
			return SpecStore.getSpec(HullSpec.class, specId);
		}



		public float getBaseBuildDelay() {
			return 0f;
		}
		
		public int getMaxQuantity() {
			return 100;
		}
		
		/**
		 * Weapons and fighters cost base value times productionCostMult; ships also add
		 * shipProductionCostBase. For example, with a multiplier of 1.5 and a hull base value of
		 * 10000, the result is 15000 plus that base.
		 */
		public int getBaseCost() {
			float mult = Global.getSettings().getFloat("productionCostMult");
			int shipAdd = Global.getSettings().getInt("shipProductionCostBase");
			switch (type) {
			case WEAPON:
				return (int) (getWeaponSpec().getBaseValue() * mult);
			case FIGHTER:
				return (int) (getWingSpec().getBaseValue() * mult);
			case SHIP:
				ShipHullSpecAPI spec = getShipSpec();
				float extMult = 1f;
				if (Misc.isExtended()) {
					// hull size index relative to frigates
					int index = spec.getHullSize().ordinal() - 2;
					extMult = Global.getSettings().optFloatFromArray("ext_shipBuyPriceMult", index, 1f);
				}
				float buyPrice = spec.getBaseValue() * extMult;
				// Hulls priced at 20000 or more get no flat addition, so only cheaper ships carry
				// it.
				if (buyPrice >= 20000f) shipAdd = 0;
				return (int)(mult * buyPrice) + shipAdd;
			}
			return 0;
		}

		public ProductionItemType getType() {
			return type;
		}
		public void setType(ProductionItemType type) {
			this.type = type;
		}
		public java.lang.String getSpecId() {
			return specId;
		}
		public void setSpecId(java.lang.String specId) {
			this.specId = specId;
		}
		public float getBuildDelay() {
			return buildDelay;
		}
		public void setBuildDelay(float buildDelay) {
			this.buildDelay = buildDelay;
		}
		public float getTimeInterrupted() {
			return timeInterrupted;
		}
		public void setTimeInterrupted(float timeInterrupted) {
			this.timeInterrupted = timeInterrupted;
		}
		public int getQuantity() {
			return quantity;
		}
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		
		
	}


	/**
	 * Compares the lists entry by entry in order, using the item equality above. When both current
	 * lists are empty it returns true without looking at the interrupted lists.
	 */
	public boolean sameAsCopy(FactionProduction other) {
		if (other == null) return false;
		
		if (current.isEmpty() && other.current.isEmpty()) return true;

		if (interrupted.size() != other.interrupted.size()) return false;
		if (current.size() != other.current.size()) return false;
		
		for (int i = 0; i < interrupted.size(); i++) {
			if (!interrupted.get(i).equals(other.interrupted.get(i))) return false;
		}
		for (int i = 0; i < current.size(); i++) {
			if (!current.get(i).equals(other.current.get(i))) return false;
		}
		
		return true;
	}

	/**
	 * Clones each entry instead of sharing it, so later edits here leave the copy usable for
	 * another restore.
	 */
	public void resetFromCopy(FactionProduction copy) {
		interrupted.clear();
		current.clear();
		for (ItemInProduction item : copy.interrupted) {
			interrupted.add(item.clone());
		}
		for (ItemInProduction item : copy.current) {
			current.add(item.clone());
		}
	}

	public FactionProduction clone() {
		try {
			// super.clone would share both lists with this object, so each is replaced by a new
			// list of cloned items. The faction, gathering point and delegate references stay
			// shared.
			FactionProduction result = (FactionProduction) super.clone();
			
			result.interrupted = new ArrayList<ItemInProduction>();
			result.current = new ArrayList<ItemInProduction>();
			for (ItemInProduction item : interrupted) {
				result.interrupted.add(item.clone());
			}
			for (ItemInProduction item : current) {
				result.current.add(item.clone());
			}
			
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public FactionProduction(FactionAPI faction) {
		this.faction = faction;
	}

	/**
	 * Deserialization hands back this same instance unchanged; the transient delegate stays null
	 * until setDelegate is called again.
	 */
	Object readResolve() {
		return this;
	}
	
	private FactionAPI faction;
	/**
	 * Entries recently removed from the queue; addItem revives one of these, keeping its build
	 * delay, before it creates a new item.
	 */
	private List<ItemInProduction> interrupted = new ArrayList<ItemInProduction>();
	private List<ItemInProduction> current = new ArrayList<ItemInProduction>();
	private MarketAPI gatheringPoint;
	private int accruedProduction = 0;
	
	/**
	 * Applied to base costs in getTotalCurrentCost and getUnitCost, but not to delegate overrides.
	 */
	private float costMult = 1f;
	
	/**
	 * Transient, so it is not saved. When set, any override of zero or more it returns replaces
	 * the computed cost of that spec.
	 */
	protected transient CustomProductionPickerDelegate delegate = null;

	public CustomProductionPickerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(CustomProductionPickerDelegate delegate) {
		this.delegate = delegate;
	}

	
	public void advance(float days) {
		if (days <= 0) return;
		
		// The input goes through the sector clock conversion first, so both timers count in days.
		days = Global.getSector().getClock().convertToDays(days);

		for (ItemInProduction item : current) {
			item.buildDelay -= days;
			// Clamped at zero so a finished item never shows a negative delay.
			if (item.buildDelay < 0) item.buildDelay = 0;
			
		}
		// interrupted items are dropped after 30 days
		for (Iterator<ItemInProduction> i = interrupted.iterator(); i.hasNext();) {
			ItemInProduction item = i.next();
			item.timeInterrupted += days;
			// The test is strictly greater than 30, so an entry at exactly 30 days is kept for one
			// more call.
			if (item.timeInterrupted > 30) {
				i.remove();
			}
		}
	}
	
	/**
	 * Adds the capacity of each player-owned market, runs the sum through the player's
	 * "custom_production_mod" stat, and rounds to an int.
	 */
	public int getMonthlyProductionCapacity() {
		float capacity = 0f;
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if (!market.isPlayerOwned()) continue;
			capacity += getProductionCapacityForMarket(market);
		}
		
		float modified = Global.getSector().getPlayerStats().getDynamic().getMod("custom_production_mod").computeEffective(capacity);
		
		return Math.round(modified);
	}
	
	public float getProductionCapacityForMarket(MarketAPI market) {
		// The shipyard counts only as much as both its maximum supply and its available supply
		// allow.
		float shipyardSize = Math.min(
				market.getCommodityData("ships").getMaxSupply(),
				market.getCommodityData("ships").getAvailable());
		if (shipyardSize <= 0) {
			return 0;
		}
		
		float points = shipyardSize;
		
		float mult = Misc.isExtended() ? Global.getSettings().getFloat("ext_playerIndustryCustomProductionMaxValueMult") : 1f;
		
		// points * 100 / 100f equals points, so this rounds the shipyard size to a whole number.
		// For example, 3.6 becomes 4, which is then multiplied by the extended-mode factor and
		// productionCapacityPerSWUnit.
		return Math.round(points * 100 / 100f) * mult * Global.getSettings().getFloat("productionCapacityPerSWUnit");
	}
	
	
	public int getTotalCurrentCost() {
		int total = 0;
		for (ItemInProduction item : current) {
			// For example, a base cost of 1000, a quantity of 3 and a costMult of 1.2 give 3600. A
			// delegate override of 500 would replace that with 1500, with costMult left out.
			int cost = Math.round(item.getBaseCost() * item.getQuantity() * costMult);
			if (delegate != null) {
				if (item.type == ProductionItemType.WEAPON) {
					WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(item.getSpecId());
					if (spec != null) {
						int override = delegate.getCostOverride(spec);
						if (override >= 0) {
							cost = override * item.getQuantity();
						}
					}
				} else if (item.type == ProductionItemType.FIGHTER) {
					FighterWingSpecAPI spec = Global.getSettings().getFighterWingSpec(item.getSpecId());
					if (spec != null) {
						int override = delegate.getCostOverride(spec);
						if (override >= 0) {
							cost = override * item.getQuantity();
						}
					}
				} else if (item.type == ProductionItemType.SHIP) {
					ShipHullSpecAPI spec = Global.getSettings().getHullSpec(item.getSpecId());
					if (spec != null) {
						int override = delegate.getCostOverride(spec);
						if (override >= 0) {
							cost = override * item.getQuantity();
						}
					}
				}
			}
			total += cost;
			// Returns as soon as the running total passes two billion, so the remaining items are
			// not added.
			if (total > 2000000000) return total;
		}
		return total;
	}
	
	public int getUnitCost(ProductionItemType type, java.lang.String specId) {
		// A throwaway item with quantity 1, used only for its base cost; it never enters either
		// list.
		ItemInProduction sample = new ItemInProduction(type, specId, 1);
		if (delegate != null) {
			if (type == ProductionItemType.WEAPON) {
				WeaponSpecAPI spec = Global.getSettings().getWeaponSpec(specId);
				if (spec != null) {
					int override = delegate.getCostOverride(spec);
					if (override >= 0) {
						return override;
					}
				}
			} else if (type == ProductionItemType.FIGHTER) {
				FighterWingSpecAPI spec = Global.getSettings().getFighterWingSpec(specId);
				if (spec != null) {
					int override = delegate.getCostOverride(spec);
					if (override >= 0) {
						return override;
					}
				}
			} else if (type == ProductionItemType.SHIP) {
				ShipHullSpecAPI spec = Global.getSettings().getHullSpec(specId);
				if (spec != null) {
					int override = delegate.getCostOverride(spec);
					if (override >= 0) {
						return override;
					}
				}
			}
		}
		return Math.round(sample.getBaseCost() * costMult);
	}
	
	public boolean addItem(ProductionItemType type, java.lang.String specId) {
		return addItem(type, specId, 1);
	}
	
	public ItemInProductionAPI createSampleItem(ProductionItemType type, java.lang.String specId, int quantity) {
		return new ItemInProduction(type, specId, quantity);
	}
	
	public boolean addItem(ProductionItemType type, java.lang.String specId, int quantity) {
		return addItem(type, specId, quantity, 0);
	}
	/**
	 * Returns false if the resulting quantity had to be capped at the maximum.
	 * @param type
	 * @param specId
	 * @param quantity
	 * @param maxQuantity overrides the item's maximum quantity if greater than 0
	 * @return
	 */
	public boolean addItem(ProductionItemType type, java.lang.String specId, int quantity, int maxQuantity) {
		// Lookup order is current, then interrupted, then a new item. A revived interrupted item
		// has its quantity reset to 0 but keeps its build delay.
		ItemInProduction item = getCurrentItem(type, specId);
		if (item == null) {
			item = getInterruptedItem(type, specId);
			if (item == null) {
				item = new ItemInProduction(type, specId, 0);
			} else {
				interrupted.remove(item);
				item.setQuantity(0);
			}
		}
		boolean needOnlyExistingCapacity = true;
		int max = item.getMaxQuantity();
		if (maxQuantity > 0) max = maxQuantity;
		int newQuantity = item.getQuantity() + quantity;
		// For example, with 95 queued, adding 10 under the default maximum of 100 stores 100 and
		// returns false.
		if (newQuantity > max) {
			newQuantity = max;
			needOnlyExistingCapacity = false;
		}
		item.setQuantity(newQuantity);
		// Reset so a revived entry starts fresh if it is removed again later.
		item.timeInterrupted = 0;
		// An item found in current is already listed; only revived or new items are appended.
		if (!current.contains(item)) {
			current.add(item);
		}
		return needOnlyExistingCapacity;
	}
	
	/**
	 * Matches on the type and specId pair and returns the first hit; getInterruptedItem does the
	 * same for the interrupted list.
	 */
	protected ItemInProduction getCurrentItem(ProductionItemType type, java.lang.String specId) {
		for (ItemInProduction item : current) {
			if (item.type == type && item.specId.equals(specId)) return item;
		}
		return null;
	}
	
	protected ItemInProduction getInterruptedItem(ProductionItemType type, java.lang.String specId) {
		for (ItemInProduction item : interrupted) {
			if (item.type == type && item.specId.equals(specId)) return item;
		}
		return null;
	}

	public void clear() {
		// Iterates a copy because removeItem removes entries from current while the loop runs.
		for (ItemInProductionAPI api : new ArrayList<ItemInProductionAPI>(current)) {
			removeItem(api.getType(), api.getSpecId(), api.getQuantity());
		}
	}
	
	public void removeItem(ProductionItemType type, java.lang.String specId, int quantity) {
		ItemInProduction item = getCurrentItem(type, specId);
		if (item != null) {
			// The quantity is floored at zero, so removing more than is queued simply empties the
			// entry. An unknown type and spec pair is ignored.
			item.setQuantity(Math.max(0, item.getQuantity() - quantity));
			
			if (item.getQuantity() <= 0) {
				current.remove(item);
				// Only items with a positive base build delay are kept as interrupted. If an entry
				// for the same spec already exists, it keeps the smaller of the two remaining
				// delays.
				if (item.getBaseBuildDelay() > 0) {
					ItemInProduction interruptedItem = getInterruptedItem(type, specId);
					if (interruptedItem == null) {
						interrupted.add(item);
					} else {
						float buildDelay = Math.min(interruptedItem.getBuildDelay(), item.getBuildDelay());
						interruptedItem.setBuildDelay(buildDelay);
					}
				}
			}
		}
	}

	public int getCount(ProductionItemType type, java.lang.String specId) {
		ItemInProduction item = getCurrentItem(type, specId);
		if (item != null) return item.getQuantity();
		return 0;
	}
	
	/**
	 * Both getters return new lists, so adding or removing through them does not change the queue,
	 * but the items inside are the same objects.
	 */
	public List<ItemInProductionAPI> getInterrupted() {
		return new ArrayList<ItemInProductionAPI>(interrupted);
	}
	public List<ItemInProductionAPI> getCurrent() {
		return new ArrayList<ItemInProductionAPI>(current);
	}
	
	public FactionAPI getFaction() {
		return faction;
	}

	public MarketAPI getGatheringPoint() {
		// A stored point is used only while its market is still in the economy. Otherwise the
		// fallback result is stored in its place, and it is null if the player owns no market.
		if (gatheringPoint != null && gatheringPoint.isInEconomy()) {
			return gatheringPoint;
		}
		
		// fall back to the oldest player-owned market
		float max = 0;
		MarketAPI greatest = null;
		for (MarketAPI market : Global.getSector().getEconomy().getMarketsCopy()) {
			if (!market.isPlayerOwned()) continue;
			float value = market.getDaysInExistence();
			// The greatest == null test makes the first player market the starting pick even when
			// it has existed for zero days.
			if (value > max || greatest == null) {
				max = value;
				greatest = market;
			}
		}
		gatheringPoint = greatest;
		return gatheringPoint;
	}

	public void setGatheringPoint(MarketAPI gatheringPoint) {
		this.gatheringPoint = gatheringPoint;
	}

	public int getAccruedProduction() {
		return accruedProduction;
	}

	public void setAccruedProduction(int accruedProduction) {
		this.accruedProduction = accruedProduction;
	}

	public float getCostMult() {
		return costMult;
	}

	public void setCostMult(float costMult) {
		this.costMult = costMult;
	}
}
