/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the autofit
 * plugin's view of what it may fit and how it fits it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.List;

public interface AutofitPlugin {

	/** A weapon the plugin may fit, and how many of it are left. */
	public static interface AvailableWeapon {
		WeaponSpecAPI getSpec();

		int getQuantity();

		void setQuantity(int quantity);

		float getPrice();
	}

	/** A fighter wing the plugin may fit, and how many of it are left. */
	public static interface AvailableFighter {
		String getId();

		FighterWingSpecAPI getSpec();

		int getQuantity();

		void setQuantity(int quantity);

		float getPrice();
	}

	/** What the plugin fits a variant through: the parts available and the changes it makes. */
	public static interface AutofitPluginDelegate {
		void fitWeaponInSlot(WeaponSlotAPI slot, AvailableWeapon weapon, ShipVariantAPI variant);

		void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI variant);

		void fitFighterInSlot(int index, AvailableFighter fighter, ShipVariantAPI variant);

		void clearFighterSlot(int index, ShipVariantAPI variant);

		void syncUIWithVariant(ShipVariantAPI variant);

		List<AvailableWeapon> getAvailableWeapons();

		List<AvailableFighter> getAvailableFighters();

		List<String> getAvailableHullmods();

		boolean isPriority(WeaponSpecAPI weapon);

		boolean isPriority(FighterWingSpecAPI wing);

		boolean canAddRemoveHullmodInPlayerCampaignRefit(String modId);

		boolean isPlayerCampaignRefit();

		boolean isAllowSlightRandomization();

		MarketAPI getMarket();

		FleetMemberAPI getFleetMember();

		ShipAPI getShip();

		FactionAPI getFaction();
	}
}
