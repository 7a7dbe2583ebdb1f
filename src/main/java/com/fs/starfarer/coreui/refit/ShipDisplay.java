/*
 * Keeps the refit picture's state: the member shown, the variant being edited, the ship, and two
 * maps from slot key to the option fitted there. The fit and clear methods edit the variant passed
 * in and update the matching map under the same key, so each fit records its option and the
 * matching clear removes it. setFleetMember and syncWithVariant only change which variant is
 * current and leave the maps alone.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.ui.ScreenPanel;

import java.util.HashMap;
import java.util.Map;

/**
 * The refit screen's picture of the ship being refitted. What is fitted through it is remembered
 * by slot, keyed by the variant id, "_" and the wing index or slot id, so a part taken out again
 * goes back to the option it came from.
 */
public class ShipDisplay extends ScreenPanel {
	/**
	 * Keys join the variant id, "_" and the bay index; variant "v1" with bay 2 gives "v1_2".
	 * Weapons use the slot id in place of the index.
	 */
	private Map<String, AutofitPlugin.AvailableFighter> slottedFighters = new HashMap<String, AutofitPlugin.AvailableFighter>();
	private Map<String, AutofitPlugin.AvailableWeapon> slottedWeapons = new HashMap<String, AutofitPlugin.AvailableWeapon>();
	/**
	 * Only stored here; callers read it back through isSuppressMessages.
	 */
	private boolean suppressMessages = false;
	private FleetMemberAPI member;
	private HullVariantSpec currentVariant;
	private ShipAPI ship;

	public Map<String, AutofitPlugin.AvailableFighter> getSlottedFighters() {
		return slottedFighters;
	}

	public Map<String, AutofitPlugin.AvailableWeapon> getSlottedWeapons() {
		return slottedWeapons;
	}

	/** While set, fitting and clearing show no messages. */
	public void setSuppressMessages(boolean suppressMessages) {
		this.suppressMessages = suppressMessages;
	}

	public boolean isSuppressMessages() {
		return suppressMessages;
	}

	/** Fits the option's wing in the bay. */
	public boolean fitFighterIfPossible(int index, FighterPickerDialog.FighterOption option, boolean playSound,
			boolean showMessage, HullVariantSpec variant) {
		// The wing id is written to the variant before the option is recorded, and the result is
		// always true.
		variant.setWingId(index, option.getId());
		// A second fit into the same bay replaces the recorded option.
		slottedFighters.put(variant.getHullVariantId() + "_" + index, option);
		return true;
	}

	public void clearFighterSlot(int index, HullVariantSpec variant) {
		// Clearing a bay with nothing recorded still clears the wing and leaves the map as it was.
		variant.setWingId(index, null);
		slottedFighters.remove(variant.getHullVariantId() + "_" + index);
	}

	/** Fits the option's weapon in the slot. */
	public boolean fitWeaponIfPossible(WeaponSlot slot, WeaponPickerDialog.WeaponOption option, boolean playSound,
			boolean showMessage, HullVariantSpec variant) {
		// The weapon goes in under the slot id, and a second fit into the slot replaces the
		// recorded option under the same key.
		variant.addWeapon(slot.getId(), option.spec);
		slottedWeapons.put(variant.getHullVariantId() + "_" + slot.getId(), option);
		return true;
	}

	public void clearSlot(WeaponSlot slot, HullVariantSpec variant) {
		variant.clearSlot(slot.getId());
		slottedWeapons.remove(variant.getHullVariantId() + "_" + slot.getId());
	}

	public HullVariantSpec getCurrentVariant() {
		return currentVariant;
	}

	/** Shows the member, in the variant given or else in its own. */
	public void setFleetMember(FleetMemberAPI member, HullVariantSpec variant) {
		this.member = member;
		// With a null variant the member's own variant is cast to HullVariantSpec, so it must be
		// of that class.
		currentVariant = variant != null ? variant : (HullVariantSpec) member.getVariant();
	}

	public FleetMemberAPI getFleetMember() {
		return member;
	}

	public void syncWithVariant(HullVariantSpec variant) {
		currentVariant = variant;
	}

	public ShipAPI getShip() {
		return ship;
	}

	public void setShip(ShipAPI ship) {
		this.ship = ship;
	}
}
