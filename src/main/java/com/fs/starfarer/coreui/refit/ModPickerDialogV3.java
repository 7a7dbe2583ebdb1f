/*
 * Decides whether a hull mod may be changed where the fleet is, from the spec's hidden flag, its
 * requires_dock tag and whether the core UI state names another entity that has a market.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.coreui.CoreUIScreen;
import com.fs.starfarer.loading.specs.HullModSpec;

/**
 * Picks hull mods for a refit from those that can be installed where the fleet is.
 */
public class ModPickerDialogV3 {
	/** Mods with this tag can only be installed while docked at a market. */
	public static final String REQUIRES_DOCK = "requires_dock";

	/**
	 * Whether the mod can be put on or taken off the ship here: never for a mod hidden
	 * everywhere; a mod that requires a dock only when the core screens were opened at an entity
	 * with a market.
	 */
	public static boolean canInstallGivenMarket(HullModSpec spec, Ship ship, CoreUIScreen.CoreUIState coreUI) {
		if (spec.isHiddenEverywhere()) return false;
		if (!spec.hasTag(REQUIRES_DOCK)) return true;
		// Any missing link in the chain, whether no UI state, no other entity or an entity without
		// a market, makes a dock-only mod unavailable.
		return coreUI != null && coreUI.getOther() != null && coreUI.getOther().getMarket() != null;
	}
}
