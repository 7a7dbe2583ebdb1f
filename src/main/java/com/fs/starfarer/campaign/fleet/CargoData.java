/*
 * Holds one cargo hold as a list of item stacks, with credits, capacity limits, an optional fleet
 * of mothballed ships and transient "extra used" amounts that sit outside the stacks. Additions go
 * through addItems, which rounds resource quantities through the partials map when it is enabled,
 * tops up the smallest matching stack and opens new stacks in the first free slot. Removals go
 * through removeItems, which drains the smallest matching stack first and swaps emptied stacks for
 * the NULL_STACK placeholder, so other stacks keep their index. spaceUsed is a cached total
 * rebuilt by updateSpaceUsed, which the stack mutators call themselves. Each stack's cargo
 * back-reference points to origSource when that is set, otherwise to this object.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.FactionManager;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CargoData implements CargoAPI, DoNotObfuscate {

	/**
	 * Resource ids matched against stack data with equals; crew is matched by the literal "crew"
	 * instead of a constant.
	 */
	public static final String FUEL_ID = "fuel";
	public static final String SUPPLIES_ID = "supplies";
	public static final String MARINES_ID = "marines";
	
	/**
	 * Placeholder for empty slots in the stack list.
	 */
	private static final CargoItemStack NULL_STACK = new CargoItemStack(CargoItemType.NULL, null);
	
	
	
	/**
	 * May hold NULL_STACK placeholders in freed slots, because getStackAtIndex, setStackAtIndex
	 * and removeStackAtIndex address slots by position; sort and removeEmptyStacks compact the
	 * list and shift indices.
	 */
	private ArrayList<CargoItemStack> stacks = new ArrayList<CargoItemStack>();
	/**
	 * Returned as the live MutableValue, so callers change credits in place.
	 */
	private MutableValue credits = new MutableValue();
	/**
	 * When true, every newly created stack gets a max size of 1000000 instead of its default.
	 */
	private boolean unlimitedStacks;
	
	/**
	 * spaceUsed starts at 50 and only becomes the real total after the first updateSpaceUsed call.
	 */
	private float maxCapacity = 1000, spaceUsed = 50;
	private float maxFuel = 500;
	private float maxPersonnel = 750;
	/**
	 * When set, any crew added or removed marks this fleet with setSyncNeeded.
	 */
	private FleetData carryingFleet = null;
	/**
	 * Null until initMothballedShips or addMothballedShip creates it.
	 */
	private FleetData mothballedShips = null;
	
	private boolean freeTransfer = false;
	
	/**
	 * When non-null, stacks placed by addStack, setStackAtIndex, sort and writeReplace point back
	 * to this cargo instead of to this object.
	 */
	private CargoAPI origSource = null;
	
	/**
	 * Fractional remainders of resource quantities, keyed by type name plus item id.
	 * Whole units are applied once a remainder reaches 1.
	 */
	private Map<String, Float> partials = null;
	
	/**
	 * Transient usage kept outside the stacks and not serialized; cargo is added in
	 * updateSpaceUsed, fuel in getFuel, and crew, marines and supplies are truncated to int in
	 * their getters.
	 */
	private transient float extraCargoUsed = 0f;
	private transient float extraFuelUsed = 0f;
	private transient float extraCrewUsed = 0f;
	private transient float extraMarinesUsed = 0f;
	private transient float extraSuppliesUsed = 0f;
	
	
	/**
	 * A CargoData source is re-added stack by stack through addItems, so partly filled stacks
	 * merge and placeholders are dropped (addItems ignores the NULL type); any other CargoAPI
	 * contributes only its weapons and fighter chips. Credits, ships and partials are not copied.
	 */
	public static CargoData createCopyWithSameStacks(CargoAPI other) {
		CargoData data = new CargoData(false);
		if (other instanceof CargoData) {
			data.setUnlimitedStacks(((CargoData)other).isUnlimitedStacks());
			for (CargoItemStack stack : ((CargoData)other).getStacks()) {
				data.addItems(stack.getType(), stack.getData(), stack.getSize());
			}
			return data;
		}
		for (CargoItemQuantity<String> stack : other.getWeapons()) {
			data.addItems(CargoItemType.WEAPONS, stack.getItem(), stack.getCount());
		}
		for (CargoItemQuantity<String> stack : other.getFighters()) {
			data.addItems(CargoItemType.FIGHTER_CHIP, stack.getItem(), stack.getCount());
		}
		return data;
	}
	
	
	/**
	 * Rebuilds the stacks through addItems, so the copy merges them instead of keeping the
	 * original slot layout.
	 */
	public CargoAPI createCopy() {
		CargoData data = new CargoData(false);
		data.setUnlimitedStacks(isUnlimitedStacks());
		for (CargoItemStack stack : getStacks()) {
			data.addItems(stack.getType(), stack.getData(), stack.getSize());
		}
		return data;
	}
	
	public CargoData(boolean unlimitedSize) {
		unlimitedStacks = unlimitedSize;
	}
	
	public boolean isUnlimitedStacks() {
		return unlimitedStacks;
	}

	public void setUnlimitedStacks(boolean unlimitedStacks) {
		this.unlimitedStacks = unlimitedStacks;
	}
	
	@Override
	public FleetData getMothballedShips() {
		return mothballedShips;
	}

	public void setMothballedShips(FleetData mothballedShips) {
		this.mothballedShips = mothballedShips;
	}
	
	/**
	 * Does nothing if the fleet exists; otherwise the faction id must resolve, since the returned
	 * faction is dereferenced.
	 */
	public void initMothballedShips(String faction) {
		if (mothballedShips == null) {
			Faction f = FactionManager.getInstance().getFactionById(faction);
			mothballedShips = new FleetData(f.getShipNamePrefix(), f.getId());
		}
	}
	/**
	 * Creates the fleet under "independent" if needed; a null vid picks the constructor without a
	 * variant, and each member is marked mothballed before it is added.
	 */
	public void addMothballedShip(FleetMemberType type, String hullId, String vid) {
		initMothballedShips("independent");
		if (vid == null) {
			FleetMember mem = new FleetMember(0, hullId, type);
			mem.getRepairTracker().setMothballed(true);
			mothballedShips.addFleetMember(mem);
		} else {
			FleetMember mem = new FleetMember(0, hullId, type, vid);
			mem.getRepairTracker().setMothballed(true);
			mothballedShips.addFleetMember(mem);
		}
	}
	
	@Override
	public void addAll(CargoAPI data) {
		addAll(data, false);
	}
	/**
	 * Stacks are merged through addItems, so the source's layout is not kept; ships are added only
	 * when the flag is true and the source has any, taking members from its list without copying
	 * them here.
	 */
	public void addAll(CargoAPI data, boolean withMothballedShips) {
		for (CargoStackAPI stack : data.getStacksCopy()) {
			addFromStack(stack);
		}
		
		if (withMothballedShips) {
			if (data.getMothballedShips() != null && !data.getMothballedShips().getMembersListCopy().isEmpty()) {
				if (getMothballedShips() == null) {
					initMothballedShips("independent");
				}
				for (FleetMemberAPI m : data.getMothballedShips().getMembersListCopy()) {
					getMothballedShips().addFleetMember(m);
				}
			}
		}
	}
	
	/**
	 * removeItems drains whatever matches before returning false, so a shortfall still removes
	 * what this cargo holds; the boolean results are ignored.
	 */
	public void removeAll(CargoAPI data) {
		for (CargoStackAPI stack : data.getStacksCopy()) {
			removeItems(stack.getType(), stack.getData(), stack.getSize());
		}
	}
	
	public void setFleetData(FleetData fleetData) {
		this.carryingFleet = fleetData;
	}

	@Override
	public FleetData getFleetData() {
		return carryingFleet;
	}

	/**
	 * A list holding only placeholders counts as empty.
	 */
	@Override
	public boolean isEmpty() {
		if (stacks.isEmpty()) return true;
		for (CargoItemStack stack : stacks) {
			if (!stack.isNull()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public float getSupplies() {
		// extraSuppliesUsed is truncated before adding, so 100 supplies with 2.7 extra reports
		// 102, while getFuel adds its extra unrounded.
		return getItemQuantity(CargoItemType.RESOURCES, SUPPLIES_ID)
				+ (int) extraSuppliesUsed;
	}


	@Override
	public float getFuel() {
		 return getItemQuantity(CargoItemType.RESOURCES, FUEL_ID) + extraFuelUsed;
	}
	
	public int getTotalCrew() {
		return getCrew() + (int)extraCrewUsed;
	}
	@Override
	public int getTotalPersonnel() {
		return getTotalCrew() + getMarines();
	}

	/**
	 * Subtracts crew plus marines, including their extras, from the truncated max; the result goes
	 * negative when over capacity.
	 */
	public int getFreeCrewSpace() {
		return (int) (getMaxPersonnel() - getTotalPersonnel());
	}
	
	@Override
	public int getFreeFuelSpace() {
		// Fuel includes extraFuelUsed; for max 500 and 480.6 fuel the difference 19.4 truncates to
		// 19.
		return (int) (getMaxFuel() - getFuel());
	}
	
	@Override
	public void addCrew(int num) {
		// Going through addItems also flags the carrying fleet for sync.
		addItems(CargoItemType.RESOURCES, "crew", num);
	}
	
	@Override
	public void removeCrew(int num) {
		removeItems(CargoItemType.RESOURCES, "crew", num);
	}
	
	@Override
	public int getCrew() {
		return (int) getItemQuantity(CargoItemType.RESOURCES, "crew");
	}

	@Override
	public int getMarines() {
		return (int) getItemQuantity(CargoItemType.RESOURCES, MARINES_ID)
				+ (int) extraMarinesUsed;
	}
	
	@Override
	public void addMarines(int num) {
		addItems(CargoItemType.RESOURCES, MARINES_ID, num);
	}
	@Override
	public void removeMarines(int num) {
		removeItems(CargoItemType.RESOURCES, MARINES_ID, num);
	}
	
	public void addFuel(float fuel) {
		addItems(CargoItemType.RESOURCES, FUEL_ID, fuel);
	}
	public void removeFuel(float fuel) {
		removeItems(CargoItemType.RESOURCES, FUEL_ID, fuel);
	}
	public void addSupplies(float supplies) {
		addItems(CargoItemType.RESOURCES, SUPPLIES_ID, supplies);
	}
	
	public void removeSupplies(float supplies) {
		removeItems(CargoItemType.RESOURCES, SUPPLIES_ID, supplies);
	}
	
	@Override
	public void addWeapons(String weaponId, int num) {
		addItems(CargoItemType.WEAPONS, weaponId, num);
	}
	
	public void addFighters(String wingId, int num) {
		addItems(CargoItemType.FIGHTER_CHIP, wingId, num);
	}
	public void removeFighters(String wingId, int num) {
		removeItems(CargoItemType.FIGHTER_CHIP, wingId, num);
	}
	
	
	public void addHullmods(String modId, int num) {
		addItems(CargoItemType.SPECIAL, new SpecialItemData("modspec", modId), num);
	}

	@Override
	public void removeWeapons(String weaponId, int num) {
		removeItems(CargoItemType.WEAPONS, weaponId, num);
	}
	
	@Override
	public int getNumWeapons(String id) {
		return (int) getItemQuantity(CargoItemType.WEAPONS, id);
	}
	
	@Override
	public int getNumFighters(String id) {
		return (int) getItemQuantity(CargoItemType.FIGHTER_CHIP, id);
	}
	
	/**
	 * Drops placeholders and zero-size stacks outright, so indices of later stacks shift, unlike
	 * removeStackAtIndex.
	 */
	public void removeEmptyStacks() {
		Iterator<CargoItemStack> stack = stacks.iterator();
		while (stack.hasNext()) {
			CargoItemStack s = stack.next();
			if (s.isNull()) {
				stack.remove();
			} else if (s.isEmpty()) {
				stack.remove();
			}
		}
	}


	public CargoAPI getOrigSource() {
		return origSource;
	}


	public void setOrigSource(CargoAPI origSource) {
		this.origSource = origSource;
	}


	@Override
	public void sort() {
		sort(null, SubmarketPlugin.TransferAction.PLAYER_BUY);
	}
	/**
	 * Strips placeholders, re-adds every stack through addItems to merge split stacks of the same
	 * item, repoints each stack's cargo, then orders the list.
	 */
	public void sort(final Submarket submarket, final SubmarketPlugin.TransferAction action) {
		Iterator<CargoItemStack> iter = stacks.iterator();
		while (iter.hasNext()) {
			if (iter.next().isNull()) iter.remove();
		}
		
		List<CargoItemStack> copy = new ArrayList<CargoItemStack>(stacks);
		stacks.clear();
		for (CargoItemStack stack : copy) {
			addItems(stack.getType(), stack.getData(), stack.getSize());
		}
		
		for (CargoStackAPI stack : stacks) {
			stack.setCargo(origSource != null ? origSource : this);
		}

		// Items the submarket plugin marks illegal for the action go last; the rest are ordered by
		// the type enum's ordinal, then by the per-type rules below.
		Collections.sort(stacks, new Comparator<CargoItemStack>() {
			public int compare(CargoItemStack o1, CargoItemStack o2) {
				SubmarketPlugin plugin = null;
				if (submarket != null) plugin = submarket.getPlugin();
				if (plugin != null) {
					boolean illegal1 = plugin.isIllegalOnSubmarket(o1, action);
					boolean illegal2 = plugin.isIllegalOnSubmarket(o2, action);
					if (illegal1 && !illegal2) return 1;
					if (!illegal1 && illegal2) return -1;
				}
				
				CargoItemType t1 = o1.getType();
				CargoItemType t2 = o2.getType();
				
				int type = t1.ordinal() - t2.ordinal();
				if (type != 0) {
					return type;
				}
				
				switch (t1) {
				// Fighter chips are ordered by the hull name of the wing's variant.
				case FIGHTER_CHIP:
					FighterWingSpec w1 = o1.getFighterWingSpecIfWing();
					FighterWingSpec w2 = o2.getFighterWingSpecIfWing();
					
					HullVariantSpec hullVariant1 = SpecStore.getSpec(HullVariantSpec.class, w1.getVariantId());
					HullVariantSpec hullVariant2 = SpecStore.getSpec(HullVariantSpec.class, w2.getVariantId());
					return hullVariant1.getHullSpec().getHullName().compareTo(
										hullVariant2.getHullSpec().getHullName());
					
				case WEAPONS:
					BaseWeaponSpec ws1 = o1.getWeaponIfWeapon();
					BaseWeaponSpec ws2 = o2.getWeaponIfWeapon();
					// Larger weapon size enum ordinals come first because ws2 is subtracted from
					// ws1.
					int size = ws2.getSize().ordinal() - ws1.getSize().ordinal();
					if (size != 0) {
						return size;
					}
					
					// Bigger stacks first: sizes 5 and 3 give signum(3 - 5) = -1, so the stack of
					// 5 sorts ahead.
					int sizeTiebreaker = (int) Math.signum(o2.getSize() - o1.getSize());
					if (sizeTiebreaker != 0) return sizeTiebreaker;
					
					// Different weapons of equal size and stack size fall back to their names; the
					// last return is reached only for the same weapon id.
					if (!ws2.getWeaponId().equals(ws1.getWeaponId())) {
						return ws1.getWeaponName().compareTo(ws2.getWeaponName());
					}
					return (int) Math.signum(o2.getSize() - o1.getSize());
				case SPECIAL:
					SpecialItemSpec s1 = o1.getSpecialItemSpecIfSpecial();
					SpecialItemSpec s2 = o2.getSpecialItemSpecIfSpecial();
					
					// Different special items follow their spec order; equal ids put the bigger
					// stack first.
					if (!s2.getId().equals(s1.getId())) {
						return new Float(s1.getOrder()).compareTo(new Float(s2.getOrder()));
					}
					return (int) Math.signum(o2.getSize() - o1.getSize());
				case RESOURCES:
					ResourceSpec res1 = o1.getResourceIfResource();
					ResourceSpec res2 = o2.getResourceIfResource();
					// Different resources follow their spec order; equal ids put the bigger stack
					// first.
					if (!res2.getId().equals(res1.getId())) {
						return new Float(res1.getOrder()).compareTo(new Float(res2.getOrder()));
					}
					return (int) Math.signum(o2.getSize() - o1.getSize());
				}
				return 0;
			}
		});
		// Mothballed ships are sorted along with the stacks.
		if (mothballedShips != null) {
			mothballedShips.sort();
		}
	}

	@Override
	public float getMaxCapacity() {
		// Truncated to int here, while getSpaceLeft uses the raw float, so a maxCapacity of 100.7
		// reports 100 but leaves 100.7 free when empty.
		return (int) maxCapacity;
	}

	@Override
	public float getMaxFuel() {
		return (int) maxFuel;
	}

	public void setMaxFuel(float maxFuel) {
		this.maxFuel = maxFuel;
	}

	@Override
	public float getMaxPersonnel() {
		return (int) maxPersonnel;
	}

	public void setMaxPersonnel(float maxPersonnel) {
		this.maxPersonnel = maxPersonnel;
	}
	
	public void setMaxCapacity(float maxCapacity) {
		this.maxCapacity = maxCapacity;
	}

	@Override
	public float getSpaceUsed() {
		return spaceUsed;
	}

	@Override
	public float getSpaceLeft() {
		// Clamped at zero and based on the cached spaceUsed, so it reflects the last
		// updateSpaceUsed call.
		return Math.max(0, maxCapacity - spaceUsed);
	}
	
	public void updateSpaceUsed() {
		float used = 0;
		for (CargoItemStack stack : stacks) {
			used += stack.getCargoSpace();
		}
		// extraCargoUsed is folded in here, so setting it has no effect on space until this runs.
		spaceUsed = used + extraCargoUsed;
	}
	
	/**
	 * Only stacks are cleared; credits, ships, partials and the extras stay.
	 */
	public void clear() {
		stacks.clear();
		updateSpaceUsed();
	}
	
	/**
	 * Returns the smallest matching stack, the earliest one on ties because the comparison is
	 * strict; null data matches every stack of the type. addItems therefore tops up and
	 * removeItems drains the smallest stack first.
	 */
	public CargoItemStack findStack(CargoItemType type, Object data) {
		CargoItemStack result = null;
		for (CargoItemStack stack : stacks) {
			if (stack.getType() != type) continue;
			if (data != null && !data.equals(stack.getData())) continue;
			if (result == null || result.getSize() > stack.getSize()) result = stack;
		}
		return result;
	}
	
	public List<CargoItemStack> findAllStacks(CargoItemType type, Object data) {
		List<CargoItemStack> result = new ArrayList<CargoItemStack>();
		
		for (CargoItemStack stack : stacks) {
			if (stack.getType() != type) continue;
			if (data != null && !data.equals(stack.getData())) continue;
			result.add(stack);
		}
		return result;
	}
	
	/**
	 * Sums sizes of every matching stack, so split stacks count together; null data totals all
	 * items of the type.
	 */
	public float getItemQuantity(CargoItemType type, Object data) {
		float quantity = 0f;
		for (CargoItemStack stack : stacks) {
			if (stack.getType() != type) continue;
			if (data != null && !data.equals(stack.getData())) continue;
			quantity += stack.getSize();
		}
		
		return quantity;
	}

	/**
	 * Out-of-range indices and placeholder slots both yield null.
	 */
	public CargoItemStack getStackAtIndex(int index) {
		if (index < 0 || index >= stacks.size()) return null;
		CargoItemStack stack = stacks.get(index);
		if (stack == NULL_STACK) return null;
		return stack;
	}

	public void setStackAtIndex(CargoItemStack stack, int index) {
		// Pads with placeholders up to index, so setting index 5 on a two-element list appends
		// four placeholders before overwriting slot 5; a negative index makes set throw.
		for (int i = 0; i < index + 1; i++) {
			if (i >= stacks.size()) {
				stacks.add(NULL_STACK);
			}
		}
		stacks.set(index, stack);
		stack.setCargo(origSource != null ? origSource : this);
		updateSpaceUsed();
	}

	/**
	 * Writes a placeholder instead of removing, keeping other stacks at their indices;
	 * out-of-range indices are ignored.
	 */
	public void removeStackAtIndex(int index) {
		if (index >= stacks.size()) return;
		if (index < 0) return;
		stacks.set(index, NULL_STACK);
		updateSpaceUsed();
	}
	
	/**
	 * Removes the entry itself, so later stacks move down one index.
	 */
	public void removeStack(CargoStackAPI stack) {
		stacks.remove(stack);
		updateSpaceUsed();
	}
	
	public int getIndexOfStack(CargoItemStack s) {
		return stacks.indexOf(s);
	}
	
	public void addFromStack(CargoStackAPI stack) {
		addItems(stack.getType(), stack.getData(), stack.getSize());
	}
	
	/**
	 * Places the stack in the first reusable slot. With partials enabled, a resource stack's
	 * fraction joins the stored remainder: size 3.4 with 0.8 stored gives 1.2, so the stack grows
	 * to 4.4 and 0.2 is stored.
	 */
	public void addStack(CargoItemStack stack) {
		int index = findFirstUnusedIndex();
		stacks.set(index, stack);
		stack.setCargo(origSource != null ? origSource : this);
		
		if (partials != null && stack.getType() == CargoItemType.RESOURCES) {
			String key = stack.getType().name() + stack.getData().toString();
			float partial = stack.getSize() - (int) stack.getSize();
			partial += getPartial(key);
			if (partial >= 1) {
				stack.setSize(stack.getSize() + (int) partial);
				setPartial(key, partial - (int) partial);
			} else {
				setPartial(key, partial);
			}
		}
		
		updateSpaceUsed();
	}
	
	/**
	 * A slot is reusable if it holds the placeholder, null or a stack with no size; otherwise a
	 * placeholder is appended and its index returned, which the caller must then overwrite.
	 */
	public int findFirstUnusedIndex() {
		for (int index = 0; index < stacks.size(); index++) {
			if (stacks.get(index) == NULL_STACK
					|| stacks.get(index) == null
					|| stacks.get(index).getSize() <= 0) {
				return index;
			}	
		}
		stacks.add(NULL_STACK);
		return stacks.size() - 1;
	}
	
	/**
	 * Until this is called, addItems and removeItems use fractional resource quantities as given
	 * and no remainders are stored.
	 */
	public void initPartialsIfNeeded() {
		if (partials == null) {
			partials = new HashMap<String, Float>();
		}
	}
	
	public float getPartial(String key) {
		if (partials == null) return 0;
		Float p = partials.get(key);
		if (p == null) return 0f;
		return p;
	}
	
	/**
	 * Zero removes the key so the map holds only live remainders; nothing is stored while tracking
	 * is off.
	 */
	private void setPartial(String key, float value) {
		if (partials == null) return;
		if (value == 0) {
			partials.remove(key);
		} else {
			partials.put(key, value);
		}
	}
	
	@Override
	public void addCommodity(String commodityId, float quantity) {
		addItems(CargoItemType.RESOURCES, commodityId, quantity);
	}
	
	public void addSpecial(SpecialItemData data, float quantity) {
		addItems(CargoItemType.SPECIAL, data, quantity);
	}
	
	@Override
	public void addItems(CargoItemType type, Object data, float quantity) {
		// Non-positive quantities and the NULL type add nothing.
		if (quantity <= 0) return;
		if (type == CargoItemType.NULL) return;
		
		// Only whole units reach the stacks: adding 2.7 with 0.5 stored gives 1.2, so 3 units are
		// added and 0.2 is stored; adding 0.3 with nothing stored just stores 0.3 and returns.
		if (partials != null && type == CargoItemType.RESOURCES) {
			String key = type.name() + data.toString();
			float partial = quantity - (int) quantity;
			partial += getPartial(key);
			quantity = (int) quantity;
			if (partial >= 1) {
				quantity += (int) partial;
				setPartial(key, partial - (int) partial);
			} else {
				setPartial(key, partial);
			}
			if (quantity <= 0) return;
		}
		
		if (carryingFleet != null && data instanceof String && 
				quantity > 0 && ((String) data).equals("crew")) {
			carryingFleet.setSyncNeeded();
		}
		
		
		CargoItemStack stack;
		// A do-while, so a fraction under 1 still tops up an existing non-full stack; but no new
		// stack is opened for less than one unit, and a fraction left after the loop stops at
		// under 1 is dropped.
		do {
			stack = findStack(type, data);
			if (stack == null || stack.isFull()) {
				if (quantity < 1) break;
				stack = new CargoItemStack(type, data, this);
				if (unlimitedStacks) stack.setMaxSize(1000000);
				if (type == CargoItemType.WEAPONS || 
						type == CargoItemType.SPECIAL ||
						type == CargoItemType.FIGHTER_CHIP) {
					stack.setRoundSize(true);
				}
				addStack(stack);
			}
			
			float add = Math.min(stack.getFree(), quantity);
			
			// The min against max size keeps a stack from overfilling even if getFree and
			// getMaxSize disagree.
			stack.setSize(Math.min(stack.getMaxSize(), stack.getSize() + add));
			
			quantity -= add;
		} while (quantity >= 1);
		
		updateSpaceUsed();
	}
	
	@Override
	public float getQuantity(CargoItemType type, Object data) {
		return getItemQuantity(type, data);
	}

	@Override
	public float getCommodityQuantity(String commodityId) {
		return getQuantity(CargoItemType.RESOURCES, commodityId);
	}

	@Override
	public void removeCommodity(String commodityId, float quantity) {
		removeItems(CargoItemType.RESOURCES, commodityId, quantity);
	}
	
	@Override
	public boolean removeItems(CargoItemType type, Object data, float quantity) {
		// Non-positive quantities count as success; the NULL type always fails.
		if (quantity <= 0) return true;
		if (type == CargoItemType.NULL) return false;
		
		// The stored remainder can go negative as owed removal: removing 0.8 with nothing stored
		// removes no units and stores -0.8; a later removal of 0.5 gives 0.5 + 0.8 = 1.3, so 1
		// unit is removed and -0.3 stored.
		if (partials != null && type == CargoItemType.RESOURCES) {
			String key = type.name() + data.toString();
			float partial = quantity - (int) quantity;
			partial -= getPartial(key);
			quantity = (int) quantity;
			if (partial >= 1) {
				quantity += (int) partial;
				setPartial(key, -(partial - (int) partial));
			} else {
				setPartial(key, -partial);
			}
			if (quantity <= 0) return true;
		}
		
		if (carryingFleet != null && data instanceof String && 
				quantity > 0 && ((String) data).equals("crew")) {
			carryingFleet.setSyncNeeded();
		}
		
		// Drains the smallest matching stack each pass; a stack left under one unit is replaced by
		// the placeholder, discarding its fraction, and running out of matches returns false with
		// earlier removals kept.
		while (quantity > 0) {
			CargoItemStack stack = findStack(type, data);
			if (stack == null || stack.isNull()) return false;
			float toRemove = Math.min(stack.getSize(), quantity);
			stack.setSize(Math.max(0, stack.getSize() - toRemove));
			quantity -= toRemove;
			if (stack.getSize() < 1) {
				stacks.set(stacks.indexOf(stack), NULL_STACK);
			}
		}
		
		updateSpaceUsed();
		return true;
	}
	
	@Override
	public List<CargoItemQuantity<String>> getWeapons() {
		List<CargoItemStack> found = findAllStacks(CargoItemType.WEAPONS, null);
		Set<String> specs = new HashSet<String>();
		for (CargoItemStack stack : found) {
			specs.add((String) stack.getData());
		}
		
		List<CargoItemQuantity<String>> result = new ArrayList<CargoAPI.CargoItemQuantity<String>>();
		for (String spec : specs) {
			int quantity = (int) getItemQuantity(CargoItemType.WEAPONS, spec);
			result.add(new CargoItemQuantity<String>(spec, quantity));
		}
		return result;
	}
	@Override
	public List<CargoItemQuantity<String>> getFighters() {
		List<CargoItemStack> found = findAllStacks(CargoItemType.FIGHTER_CHIP, null);
		Set<String> specs = new HashSet<String>();
		for (CargoItemStack stack : found) {
			specs.add((String) stack.getData());
		}
		
		List<CargoItemQuantity<String>> result = new ArrayList<CargoAPI.CargoItemQuantity<String>>();
		for (String spec : specs) {
			int quantity = (int) getItemQuantity(CargoItemType.FIGHTER_CHIP, spec);
			result.add(new CargoItemQuantity<String>(spec, quantity));
		}
		return result;
	}


	/**
	 * Returns the live list, placeholders included; getStacksCopy copies only the list, not the
	 * stacks.
	 */
	public List<CargoItemStack> getStacks() {
		return stacks;
	}
	
	@Override
	public List<CargoStackAPI> getStacksCopy() {
		return new ArrayList<CargoStackAPI>(getStacks());
	}
	@Override
	public MutableValue getCredits() {
		return credits;
	}
	
	/**
	 * Moves cargo from one place to another, leaving at least a certain number in
	 * the originating cargo.
	 * @param type
	 * @param data
	 * @param quantity
	 * @param reserve how much to reserve in the originating cargo.
	 * @param to
	 */
	public void transfer(CargoItemType type, Object data, float quantity, float reserve, CargoAPI to) {
		float has = getItemQuantity(type, data);
		if (has - reserve < quantity) {
			quantity = has - reserve;
		}
		removeItems(type, data, quantity);
		to.addItems(type, data, quantity);
	}
	
	/**
	 * The reserve applies to crew in stacks only, since transfer measures with getItemQuantity and
	 * ignores extraCrewUsed.
	 */
	public void transferCrew(float quantity, float reserve, CargoAPI to) {
		float has = getTotalCrew();
		
		transfer(CargoItemType.RESOURCES, "crew", quantity, reserve, to);
	}
	
	public static void main(String[] args) {
		System.out.println(-1);
	}
	
	public void gainCrewXP(float quantity) {
		if (quantity <= 0) return;
	}
	
	/**
	 * Java serialization hook that repoints every stack's cargo reference before writing and
	 * returns this, so the object itself is serialized; the transient extras are not written.
	 */
	protected Object writeReplace(){
		for (CargoItemStack s : getStacks()) {
			s.setCargo(origSource != null ? origSource : this);
		}
		
		
        return this;
    }


	public void setFreeTransfer(boolean freeTransfer) {
		this.freeTransfer = freeTransfer;
	}


	public boolean isFreeTransfer() {
		return freeTransfer;
	}


	/**
	 * Zeroes all extras and recomputes space, so the removed extraCargoUsed stops counting at
	 * once.
	 */
	public void resetExtra() {
		extraCargoUsed = 0;
		extraFuelUsed = 0;
		extraCrewUsed = 0;
		extraMarinesUsed = 0;
		extraSuppliesUsed = 0;
		updateSpaceUsed();
	}
	

	public float getExtraSuppliesUsed() {
		return extraSuppliesUsed;
	}


	public void setExtraSuppliesUsed(float extraSuppliesUsed) {
		this.extraSuppliesUsed = extraSuppliesUsed;
	}


	public float getExtraCargoUsed() {
		return extraCargoUsed;
	}


	/**
	 * Does not call updateSpaceUsed, so spaceUsed and getSpaceLeft keep the old value until it or
	 * resetExtra runs.
	 */
	public void setExtraCargoUsed(float extraCargoUsed) {
		this.extraCargoUsed = extraCargoUsed;
	}


	public float getExtraFuelUsed() {
		return extraFuelUsed;
	}


	public void setExtraFuelUsed(float extraFuelUsed) {
		this.extraFuelUsed = extraFuelUsed;
	}


	public float getExtraCrewUsed() {
		return extraCrewUsed;
	}


	public void setExtraCrewUsed(float extraCrewUsed) {
		this.extraCrewUsed = extraCrewUsed;
	}


	public float getExtraMarinesUsed() {
		return extraMarinesUsed;
	}


	public void setExtraMarinesUsed(float extraMarinesUsed) {
		this.extraMarinesUsed = extraMarinesUsed;
	}

}
