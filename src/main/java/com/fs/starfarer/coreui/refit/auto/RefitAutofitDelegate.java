/*
 * Autofit delegate that offers every fighter wing, weapon and hull mod in the settings, with no
 * market, fleet member, ship or faction behind it. Fighter and weapon options are built once in
 * the constructor against one shared cargo object with price 0, and the getters hand out fresh
 * list copies. Fit and clear calls write straight into the variant, which must be a
 * HullVariantSpec for the casts to succeed. Priority checks read the player faction except on the
 * title screen.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.coreui.refit.FighterPickerDialog;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.List;

public class RefitAutofitDelegate implements AutofitPlugin.AutofitPluginDelegate {

	private List<FighterPickerDialog.FighterOption> fighterOptions;
	private List<WeaponPickerDialog.WeaponOption> weaponOptions;
	private CargoData cargo = new CargoData(true);
	
	public RefitAutofitDelegate() {
		fighterOptions = new ArrayList<FighterPickerDialog.FighterOption> ();
		for (FighterWingSpecAPI eaten : Global.getSettings().getAllFighterWingSpecs()) {
			// The cast requires the settings to return FighterWingSpec instances; the price is
			// forced to 0 for every option.
			FighterPickerDialog.FighterOption db = new FighterPickerDialog.FighterOption(1000, cargo, (FighterWingSpec) eaten, "In your cargo holds", null, null);
			db.setPrice(0);
			fighterOptions.add(db);
		}
		
		weaponOptions = new ArrayList<WeaponPickerDialog.WeaponOption> ();
		for (WeaponSpecAPI eaten : Global.getSettings().getAllWeaponSpecs()) {
			WeaponPickerDialog.WeaponOption db = new WeaponPickerDialog.WeaponOption(1000, cargo, (BaseWeaponSpec) eaten, "In your cargo holds", null, null);
			db.setPrice(0);
			weaponOptions.add(db);
		}
	}
	
	/**
	 * Only an occupied wing slot is cleared; an empty index is left as it is.
	 */
	public void clearFighterSlot(int index, ShipVariantAPI variant) {
		HullVariantSpec spec = (HullVariantSpec)variant;
		if (spec.getWing(index) != null) {
			variant.setWingId(index, null);
		}
	}
	
	/**
	 * Only a slot that currently holds a weapon is cleared.
	 */
	public void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI variant) {
		HullVariantSpec spec = (HullVariantSpec)variant;
		if (spec.getWeaponSpec(slot.getId()) != null) {
			variant.clearSlot(slot.getId());
		}
	}
	
	public void fitFighterInSlot(int index, AutofitPlugin.AvailableFighter fighter, ShipVariantAPI variant) {
		variant.setWingId(index, fighter.getId());
	}
	
	public void fitWeaponInSlot(WeaponSlotAPI slot, AutofitPlugin.AvailableWeapon weapon, ShipVariantAPI variant) {
		HullVariantSpec spec = (HullVariantSpec)variant;
		// Goes through HullVariantSpec.addWeapon with the spec cast to BaseWeaponSpec; no check of
		// the slot's current contents is made here.
		spec.addWeapon(slot.getId(), (BaseWeaponSpec) weapon.getSpec());
	}
	
	public void syncUIWithVariant() {
		syncUIWithVariant(null);
	}
	
	/**
	 * Does nothing; the no-argument overload forwards here with null.
	 */
	public void syncUIWithVariant(ShipVariantAPI variant) {
		
	}
	
	/**
	 * A copy, so callers may reorder or trim it without changing the cached options; the option
	 * objects themselves are shared.
	 */
	public List<AutofitPlugin.AvailableFighter> getAvailableFighters() {
		return new ArrayList<AutofitPlugin.AvailableFighter>(fighterOptions);
	}
	
	public List<AutofitPlugin.AvailableWeapon> getAvailableWeapons() {
		return new ArrayList<AutofitPlugin.AvailableWeapon>(weaponOptions);
	}
	
	/**
	 * Built fresh on each call from every hull mod spec in the settings, in the settings' order.
	 */
	public List<String> getAvailableHullmods() {
		List<String> list = new ArrayList<String>();
		for (HullModSpecAPI eaten : Global.getSettings().getAllHullModSpecs()) { 
			list.add(eaten.getId());
		}
		return list;
	}
	
	public boolean isPriority(WeaponSpecAPI spec) {
		// On the title screen the campaign engine is not consulted and the answer is always false.
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return false;
		return CampaignEngine.getInstance().getPlayerFaction().isWeaponPriority(spec.getWeaponId());
	}
	
	public boolean isPriority(FighterWingSpecAPI spec) {
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return false;
		return CampaignEngine.getInstance().getPlayerFaction().isFighterPriority(spec.getId());
	}
	
	/**
	 * Every hull mod may be added or removed.
	 */
	public boolean canAddRemoveHullmodInPlayerCampaignRefit(String modId) {
		return true;
	}
	
	public MarketAPI getMarket() {
		return null;
	}
	
	public FleetMemberAPI getFleetMember() {
		return null;
	}
	
	public ShipAPI getShip() {
		return null;
	}
	
	public FactionAPI getFaction() {
		return null;
	}
	
	public boolean isPlayerCampaignRefit() {
		return false;
	}

	public boolean isAllowSlightRandomization() {
		return false;
	}

}
