/*
 * Gathers the weapons the player can choose from. getCombinedAvailable walks the weapons in the
 * given cargo and then in the other entity's cargo, looks each id up in SpecRegistry, and wraps
 * each spec found with its count, source cargo and a description of where it lies. ShipDisplay
 * records these options per slot once a weapon is fitted.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a weapon for a refit's weapon slot from the weapons the player can get at.
 */
public class WeaponPickerDialog {

	/** A weapon on offer: how many, from which cargo, at what price. */
	public static class WeaponOption implements AutofitPlugin.AvailableWeapon, Cloneable {
		public int quantity;
		public CargoAPI source;
		public BaseWeaponSpec spec;
		public String description;
		/**
		 * The lists built here always pass null for the submarket.
		 */
		public SubmarketPlugin submarket;
		public CoreUIAPI coreUI;
		/**
		 * Left at 0 by the constructor; only setPrice changes it.
		 */
		public float price;

		public WeaponOption(int quantity, CargoAPI source, BaseWeaponSpec spec, String description,
				SubmarketPlugin submarket, CoreUIAPI coreUI) {
			this.quantity = quantity;
			this.source = source;
			this.spec = spec;
			this.description = description;
			this.submarket = submarket;
			this.coreUI = coreUI;
		}

		public WeaponSpecAPI getSpec() {
			return spec;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		/** A copy with the same source, spec and count. */
		public WeaponOption clone() {
			try {
				// Object.clone makes a shallow copy: the clone shares source, spec, submarket and
				// coreUI, and only quantity and price are its own.
				return (WeaponOption) super.clone();
			} catch (CloneNotSupportedException e) {
				// Cannot happen since the class implements Cloneable; wrapping keeps the checked
				// exception out of clone's signature.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The weapons in the cargo, then those in the other entity's cargo when there is one; weapons
	 * whose spec is not loaded are left out.
	 */
	public static List<WeaponOption> getCombinedAvailable(CargoAPI cargo, CoreUIAPI coreUI, SectorEntityToken other) {
		List<WeaponOption> result = new ArrayList<WeaponOption>();
		// The player's cargo is read first, so its weapons lead the list; a weapon in both cargos
		// gives two separate options.
		addFrom(result, cargo, "your cargo hold", coreUI);
		// A null entity or one with no cargo adds nothing, leaving only the player's weapons.
		if (other != null && other.getCargo() != null) {
			addFrom(result, other.getCargo(), other.getName(), coreUI);
		}
		return result;
	}

	private static void addFrom(List<WeaponOption> result, CargoAPI cargo, String description, CoreUIAPI coreUI) {
		for (CargoAPI.CargoItemQuantity<String> item : cargo.getWeapons()) {
			BaseWeaponSpec spec = SpecRegistry.findWeaponSpec(item.getItem());
			// An id with no loaded spec is skipped, so the list can be shorter than the cargo's
			// weapon stacks.
			if (spec == null) continue;
			result.add(new WeaponOption(item.getCount(), cargo, spec, description, null, coreUI));
		}
	}
}
