/*
 * Cargo that holds nothing yet offers every weapon and fighter wing. Adding and removing change
 * nothing, and quantities and capacities read zero. getNumWeapons and getNumFighters return fixed
 * counts for any id. getWeapons and getFighters build fresh lists from the spec registries with
 * 100 of each entry. missionMode is read only in those two methods, where it drops specs tagged
 * restricted.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.SpecialItemData;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MissionCargo implements CargoAPI {

	public MissionCargo(boolean missionMode) {
		this.missionMode = missionMode;
	}
	
	/**
	 * Public and not final, so it can be switched after construction; each list call reads its
	 * current value.
	 */
	public boolean missionMode;
	
	public void addCrew(int count) {
		
	}

	public void addFuel(float units) {
		
	}

	public void addItems(CargoItemType type, Object data, float quantity) {
		
	}

	public void addMarines(int count) {
		
	}

	public void addSupplies(float units) {
		
	}

	public int getCrew() {
		return 0;
	}

	public float getFuel() {
		return 0;
	}

	public int getMarines() {
		return 0;
	}

	public float getSupplies() {
		return 0;
	}

	public int getTotalCrew() {
		return 0;
	}

	public void removeCrew(int count) {
		
	}

	public void removeFuel(float units) {
		
	}

	/**
	 * Reports success although nothing is held, so a caller's removal always looks like it
	 * succeeded.
	 */
	public boolean removeItems(CargoItemType type, Object data, float quantity) {
		return true;
	}

	public void removeMarines(int count) {
		
	}

	public void removeSupplies(float units) {
		
	}

	public void addMothballedShip(FleetMemberType fleetMemberType, String id, String variantId) {
		
	}

	/**
	 * Same 100 for every id, including unknown ones, matching the quantity given per wing in
	 * getFighters.
	 */
	public int getNumFighters(String id) {
		return 100;
	}

	/**
	 * Same 1000 for every id, ten times the 100 per weapon that getWeapons lists.
	 */
	public int getNumWeapons(String id) {
		return 1000;
	}

	public void setFreeTransfer(boolean freeTransfer) {
		
	}

	public boolean isFreeTransfer() {
		return false;
	}

	public MutableValue getCredits() {
		// A new value each call, so changes made to the returned credits are not kept.
		return new MutableValue(0);
	}

	public void clear() {
		
	}

	public FleetDataAPI getMothballedShips() {
		return null;
	}

	public List<CargoStackAPI> getStacksCopy() {
		// Returns null, not an empty list, so callers must check before iterating.
		return null;
	}

	public float getQuantity(CargoItemType type, Object data) {
		return 0f;
	}

	public void initMothballedShips(String factionId) {
		
	}

	public void gainCrewXP(float xp) {
		
	}

	public float getMaxCapacity() {
		return 0;
	}

	public float getMaxFuel() {
		return 0;
	}

	public float getMaxPersonnel() {
		return 0;
	}

	public float getSpaceLeft() {
		return 0;
	}

	public float getSpaceUsed() {
		return 0;
	}

	public boolean isEmpty() {
		return false;
	}

	public void sort() {
		
	}

	public void removeEmptyStacks() {
		
	}

	public void addFromStack(CargoStackAPI stack) {
		
	}

	public void addCommodity(String warningCommodityId, float i) {
		
	}

	public float getCommodityQuantity(String commodityId) {
		return 0;
	}

	public int getTotalPersonnel() {
		return 0;
	}

	public void removeCommodity(String warningCommodityId, float i) {
		
	}

	public void removeStack(CargoStackAPI stack) {
	}

	public void addAll(CargoAPI cargo) {
		
	}

	public void addFighters(String id, int quantity) {
		
	}

	public void addWeapons(String id, int quantity) {
		
	}

	public void removeWeapons(String id, int quantity) {
		
	}

	public void addHullmods(String id, int quantity) {
		
	}

	public int getFreeCrewSpace() {
		return 0;
	}

	public int getFreeFuelSpace() {
		return 0;
	}

	public void addSpecial(SpecialItemData data, float num) {
		
	}

	public CargoAPI createCopy() {
		return null;
	}

	public void initPartialsIfNeeded() {
		
	}

	public void removeAll(CargoAPI cargo) {
		
	}

	public void addAll(CargoAPI cargo, boolean keepStacks) {
		
	}

	public CargoAPI getOrigSource() {
		return null;
	}

	public void setOrigSource(CargoAPI origSource) {
		
	}

	public FleetDataAPI getFleetData() {
		return null;
	}

	public void updateSpaceUsed() {
		
	}

	/**
	 * Keeps every weapon spec lacking the SYSTEM AI hint, 100 of each. With ids for a system
	 * weapon, a restricted weapon and a plain one, missionMode true yields one entry and false
	 * yields two.
	 */
	public List<CargoItemQuantity<String>> getWeapons() {
		Collection<String> wids = SpecRegistry.getWeaponSpecIds();
		
		List<CargoItemQuantity<String>> wl = new ArrayList<CargoItemQuantity<String>>();
		for (String wid : wids) {
			BaseWeaponSpec spec = SpecStore.getSpec(BaseWeaponSpec.class, wid);
			// The SYSTEM check comes first, so system weapons are left out in either mode.
			if (!spec.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) {
				if (missionMode && spec.hasTag("restricted")) continue;
				wl.add(new CargoItemQuantity<String>(wid, 100));
			}
		}
		return wl;
	}

	/**
	 * Same scheme for fighter wings: each id from FighterWingRegistry with a spec and at least one
	 * autofit category is listed with quantity 100, minus restricted wings in mission mode.
	 */
	public List<CargoItemQuantity<String>> getFighters() {
		List<CargoItemQuantity<String>> fl = new ArrayList<CargoItemQuantity<String>>();
		for (String wid : FighterWingRegistry.getSpecIds()) {
			FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, wid);
			// A null spec falls past this check and is dropped by the next one, so missing specs
			// never reach the list.
			if (spec != null && spec.getAutofitCategoriesInPriorityOrder().isEmpty()) {
				continue;
			}
			if (spec != null) {
				if (missionMode && spec.hasTag("restricted")) continue;
				fl.add(new CargoItemQuantity<String>(wid, 100));				
			}
		}
		return fl;
	}

	public boolean isUnlimitedStacks() {
		return false;
	}

	public void setUnlimitedStacks(boolean unlimitedStacks) {
		
	}

	public void removeFighters(String id, int quantity) {
		
	}
}
