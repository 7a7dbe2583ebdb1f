/*
 * Gathers the fighter wings the player can choose from. getCombinedAvailable walks the fighters in
 * the given cargo and then in the other entity's cargo, looks each id up in FighterWingRegistry,
 * and wraps each spec found with its count, source cargo and a description of where it lies. The
 * FighterOption objects are also what ShipDisplay records per bay once a wing is fitted.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a fighter wing for a refit's fighter bay from the wings the player can get at.
 */
public class FighterPickerDialog {

	/** A wing on offer: how many, from which cargo, at what price. */
	public static class FighterOption implements AutofitPlugin.AvailableFighter, Cloneable {
		public int quantity;
		public CargoAPI source;
		public FighterWingSpec spec;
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

		public FighterOption(int quantity, CargoAPI source, FighterWingSpec spec, String description,
				SubmarketPlugin submarket, CoreUIAPI coreUI) {
			this.quantity = quantity;
			this.source = source;
			this.spec = spec;
			this.description = description;
			this.submarket = submarket;
			this.coreUI = coreUI;
		}

		public String getId() {
			return spec.getId();
		}

		public FighterWingSpecAPI getSpec() {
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
		public FighterOption clone() {
			try {
				// Object.clone makes a shallow copy: the clone shares source, spec, submarket and
				// coreUI with the original, and only quantity and price are its own.
				return (FighterOption) super.clone();
			} catch (CloneNotSupportedException e) {
				// Cannot happen since the class implements Cloneable; wrapping keeps the checked
				// exception out of clone's signature.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The wings in the cargo, then those in the other entity's cargo when there is one; wings
	 * whose spec is not loaded are left out.
	 */
	public static List<FighterOption> getCombinedAvailable(CargoAPI cargo, CoreUIAPI coreUI, SectorEntityToken other) {
		List<FighterOption> result = new ArrayList<FighterOption>();
		// The player's cargo is read first, so its wings lead the list; the same wing in both
		// cargos gives two separate options with their own counts.
		addFrom(result, cargo, "your cargo hold", coreUI);
		// A null entity or an entity with no cargo adds nothing, leaving only the player's wings.
		if (other != null && other.getCargo() != null) {
			addFrom(result, other.getCargo(), other.getName(), coreUI);
		}
		return result;
	}

	private static void addFrom(List<FighterOption> result, CargoAPI cargo, String description, CoreUIAPI coreUI) {
		for (CargoAPI.CargoItemQuantity<String> item : cargo.getFighters()) {
			FighterWingSpec spec = FighterWingRegistry.getSpec(item.getItem(), true);
			// An id with no loaded spec is skipped, so the list can be shorter than the cargo's
			// fighter stacks.
			if (spec == null) continue;
			result.add(new FighterOption(item.getCount(), cargo, spec, description, null, coreUI));
		}
	}
}
