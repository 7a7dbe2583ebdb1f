/*
 * Adapts the refit screen to the autofit plugin's delegate interface. It exposes the ship, fleet
 * member, market and faction, and it keeps pools of fighter and weapon options built from the
 * cargo and the other entity when the delegate is created. Clearing a slot puts its piece back
 * into a pool, and fitting a slot takes one unit out. Each change goes through the ship display
 * when one is in use, or is written straight onto the variant otherwise. syncUIWithVariant then
 * rebuilds the refit panel from the variant and refreshes the cached ship.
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
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin.AutofitPluginDelegate;
import com.fs.starfarer.api.plugins.AutofitPlugin.AvailableFighter;
import com.fs.starfarer.api.plugins.AutofitPlugin.AvailableWeapon;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.coreui.CoreUIScreen;
import com.fs.starfarer.coreui.refit.ShipDisplay;
import com.fs.starfarer.coreui.refit.FighterPickerDialog;
import com.fs.starfarer.coreui.refit.FighterPickerDialog.FighterOption;
import com.fs.starfarer.coreui.refit.ModPickerDialogV3;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog.WeaponOption;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

import java.util.ArrayList;
import java.util.List;

public class ShipAutofitDelegate implements AutofitPluginDelegate {
	private RefitContext refitPanel;
	private ShipDisplay shipDisplay;
	private HullVariantSpec variantSpec;
	private List<FighterOption> availableFighters;
	private List<WeaponOption> availableWeapons;
	/**
	 * When true, slot changes are written directly onto the variant, bypassing the ship display,
	 * and syncUIWithVariant does nothing.
	 */
	private boolean ignoreDisplay;
	/**
	 * Replaced by the display's ship after each syncUIWithVariant, so later hullmod checks use the
	 * rebuilt ship.
	 */
	private ShipAPI ship;
	
	public ShipAutofitDelegate(ShipAPI ship, HullVariantSpec variantSpec, RefitContext refitPanel, boolean ignoreDisplay) {
		this.ship = ship;
		this.variantSpec = variantSpec;
		this.refitPanel = refitPanel;
		this.ignoreDisplay = ignoreDisplay;
		this.shipDisplay = refitPanel.getShipDisplay();
		
		// Both pools are built once here. Later clear and fit calls adjust their quantities in
		// place rather than rebuilding them.
		availableFighters = FighterPickerDialog.getCombinedAvailable(refitPanel.getCoreUI().getPlugin().getCargo(), refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity());
		availableWeapons = WeaponPickerDialog.getCombinedAvailable(refitPanel.getCoreUI().getPlugin().getCargo(), refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity());
	}
	
	public ShipAPI getShip() {
		return ship;
	}

	public MarketAPI getMarket() {
		CoreUIScreen.CoreUIState coreUI = refitPanel.getCoreUI();
		// Returns null when there is no core UI or no other entity to take a market from.
		if (coreUI == null || coreUI.getOther() == null) return null;
		return coreUI.getOther().getMarket();
	}

	public FleetMemberAPI getFleetMember() {
		return refitPanel.getMember();
	}
	
	public void clearFighterSlot(int index, ShipVariantAPI v) {
		HullVariantSpec hspec = (HullVariantSpec) v;
		FighterWingSpec fighter = hspec.getWing(index);
		// An empty wing slot leaves both the pool and the variant unchanged.
		if (fighter == null) return;
		
		
		// add piece back to available pool
		FighterOption previous = null;
		if (shipDisplay != null) {
			// The display keys slotted options by variant id, an underscore and the slot index,
			// for example "myVariant_2" for wing slot 2.
			previous = (FighterOption) shipDisplay.getSlottedFighters().get(v.getHullVariantId() + "_" + index);
		}
			
		boolean found = false;
		if (previous != null) {
			for (FighterOption op : availableFighters) {
				// Sources are compared by reference, so only a pool entry from the very same
				// source object gets the unit back.
				if (previous.source != op.source) continue;
				if (previous.spec.getId().equals(op.spec.getId())) {
					op.quantity++;
					found = true;
					break;
				}
			}
		}
		
		
		// With no recorded option, the wing is returned as a new one-unit entry whose source is
		// the player's cargo. A recorded option with no matching pool entry is re-added as a clone
		// counting one unit.
		if (previous == null || !found) {
			if (previous != null) {
				previous = previous.clone();
				previous.quantity = 1;
			}
			FighterOption fo = previous == null ? 
					new FighterOption(1, refitPanel.getCoreUI().getPlugin().getCargo(), fighter, "your cargo hold", null, refitPanel.getCoreUIAPI()) :
					previous;
			availableFighters.add(fo);
		}
		
		
		if (!ignoreDisplay && shipDisplay != null) {
			// Messages are suppressed only around the display call, so the autofit pass makes no
			// UI notifications for each slot.
			shipDisplay.setSuppressMessages(true);
			shipDisplay.clearFighterSlot(index, hspec);
			shipDisplay.setSuppressMessages(false);
		} else {
			hspec.setWingId(index, null);
		}
	}
	
	public void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI v) {
		HullVariantSpec hspec = (HullVariantSpec) v;
		BaseWeaponSpec weapon = hspec.getWeaponSpec(slot.getId());
		// An empty weapon slot leaves both the pool and the variant unchanged.
		if (weapon == null) return;
		
		
		// add piece back to available pool
		WeaponOption previous = null;
		if (shipDisplay != null) {
			previous = (WeaponOption) shipDisplay.getSlottedWeapons().get(v.getHullVariantId() + "_" + slot.getId());
		}
			
		boolean found = false;
		if (previous != null) {
			for (WeaponOption op : availableWeapons) {
				// Matches the weapon pool entry by source reference and weapon id, in the same way
				// as the fighter case above.
				if (previous.source != op.source) continue;
				if (previous.spec.getWeaponId().equals(op.spec.getWeaponId())) {
					op.quantity++;
					found = true;
					break;
				}
			}
		}
		
		
		if (previous == null || !found) {
			if (previous != null) {
				previous = previous.clone();
				previous.quantity = 1;
			}
			WeaponOption wo = previous == null ? 
					new WeaponOption(1, refitPanel.getCoreUI().getPlugin().getCargo(), weapon, "your cargo hold", null, refitPanel.getCoreUIAPI()) :
					previous;
			availableWeapons.add(wo);
		}

		if (!ignoreDisplay && shipDisplay != null) {
			shipDisplay.setSuppressMessages(true);
			shipDisplay.clearSlot((WeaponSlot)slot, hspec);
			shipDisplay.setSuppressMessages(false);
		} else {
			v.clearSlot(slot.getId());
		}
	}
	
	public void fitFighterInSlot(int index, AvailableFighter fighter, ShipVariantAPI v) {
		// The unit is taken from the option before the fit is attempted, whichever path is used.
		// The display path requires the option to be a FighterOption, as returned by
		// getAvailableFighters or createFighter.
		fighter.setQuantity(fighter.getQuantity() - 1);
		
		HullVariantSpec hspec = (HullVariantSpec) v;
		if (!ignoreDisplay && shipDisplay != null) {
			shipDisplay.setSuppressMessages(true);
			shipDisplay.fitFighterIfPossible(index, (FighterOption) fighter, false, false, hspec);
			shipDisplay.setSuppressMessages(false);
		} else {
			hspec.setWingId(index, fighter.getId());
		}
	}
	
	public void fitWeaponInSlot(WeaponSlotAPI slot, AvailableWeapon weapon, ShipVariantAPI v) {
		// As with fighters, one unit is deducted first. The display path casts to WeaponOption,
		// and the direct path casts the spec to BaseWeaponSpec.
		weapon.setQuantity(weapon.getQuantity() - 1);
		
		HullVariantSpec hspec = (HullVariantSpec) v;
		if (!ignoreDisplay && shipDisplay != null) {
			shipDisplay.setSuppressMessages(true);
			shipDisplay.fitWeaponIfPossible((WeaponSlot)slot, (WeaponOption) weapon, false, false, hspec);
			shipDisplay.setSuppressMessages(false);
		} else {
			hspec.addWeapon(slot.getId(), (BaseWeaponSpec) weapon.getSpec());
		}
	}
	public void syncUIWithVariant() {
		// Passes null, so only the refit panel re-sync runs and no specific variant is pushed into
		// the display.
		syncUIWithVariant(null);
	}

	public void syncUIWithVariant(ShipVariantAPI v) {
		if (!ignoreDisplay && shipDisplay != null) {
			shipDisplay.setSuppressMessages(true);

			// The first sync runs with messages suppressed. The second sync, after the display has
			// been brought to v, runs with messages back on.
			refitPanel.syncWithCurrentVariant(false);

			if (refitPanel.getShipDisplay().getCurrentVariant() != null &&
				!refitPanel.getShipDisplay().getCurrentVariant().getModuleSlots().isEmpty()) {
				refitPanel.setForceSetMemberNextCall(true);
				refitPanel.getShipDisplay().setFleetMember(refitPanel.getMember(), (HullVariantSpec)v);
				refitPanel.setForceSetMemberNextCall(false);
			}

			shipDisplay.setSuppressMessages(false);

			if (v != null) {
				refitPanel.getShipDisplay().syncWithVariant((HullVariantSpec)v);
			}
			refitPanel.syncWithCurrentVariant();
			
			ship = refitPanel.getShipDisplay().getShip();
		}
	}

	/**
	 * Returns a new list, but its elements are the pool's own option objects, so quantity changes
	 * made through them affect the pool.
	 */
	public List<AvailableFighter> getAvailableFighters() {
		return new ArrayList<AvailableFighter>(availableFighters);
	}

	public List<AvailableWeapon> getAvailableWeapons() {
		return new ArrayList<AvailableWeapon>(availableWeapons);
	}

	public List<String> getAvailableHullmods() {
		List<HullModSpec> all = refitPanel.getRefitTab().getPlugin().getAvailableHullMods();
		List<String> result = new ArrayList<String>();
		for (HullModSpec hm : all) {
			// Keeps only the hullmods that can be installed on the current ship given the market
			// of the core UI.
			if (ModPickerDialogV3.canInstallGivenMarket(hm, (Ship) ship, refitPanel.getCoreUI())) {
				result.add(hm.getId());
			}
		}
		return result;
	}

	public AvailableFighter createFighter(FighterWingSpecAPI fighter) {
		// Creates a one-unit option with no cargo and an empty source label. It is not added to
		// the fighter pool.
		return new FighterPickerDialog.FighterOption(
									1, 
									null, 
									(FighterWingSpec)fighter,
									"",
									null,
									refitPanel.getCoreUIAPI());
	}

	public AvailableWeapon createWeapon(WeaponSpecAPI weapon) {
		return new WeaponPickerDialog.WeaponOption(1, 
				null, (BaseWeaponSpec)weapon, "", 
				null,
				refitPanel.getCoreUIAPI()
		);
	}

	public boolean isPriority(WeaponSpecAPI weapon) {
		GameState state = Global.getSettings().getCurrentState();
		// At the title screen the answer is false, without consulting the sector's player faction.
		if (state == GameState.TITLE) {
			return false;
		}
		return Global.getSector().getPlayerFaction().isWeaponPriority(weapon.getWeaponId());
	}
	
	public boolean isPriority(FighterWingSpecAPI fighter) {
		GameState state = Global.getSettings().getCurrentState();
		if (state == GameState.TITLE) {
			return false;
		}
		return Global.getSector().getPlayerFaction().isFighterPriority(fighter.getId());
	}
	
	public FleetMemberAPI getMember() {
		return refitPanel.getMember();
	}
	
	
	public FactionAPI getFaction() {
		// Null at the title screen; otherwise the player faction from the sector.
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return null;
		return Global.getSector().getPlayerFaction();
	}

	public boolean canAddRemoveHullmodInPlayerCampaignRefit(String hullmodId) {
		// Looks up the hullmod spec by id and applies the same market check that
		// getAvailableHullmods uses.
		return ModPickerDialogV3.canInstallGivenMarket(SpecStore.getSpec(HullModSpec.class, hullmodId), (Ship) ship, refitPanel.getCoreUI());
	}
	
	public boolean isPlayerCampaignRefit() {
		return true;
	}

	public boolean isAllowSlightRandomization() {
		return false;
	}
	
	
}
