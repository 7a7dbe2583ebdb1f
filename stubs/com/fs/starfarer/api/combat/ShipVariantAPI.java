/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public interface ShipVariantAPI {
	boolean hasTag(String tag);

	void addTag(String tag);

	EnumSet<ShipTypeHints> getHints();

	FighterWingSpecAPI getWing(int index);

	void setWingId(int index, String wingId);

	List<String> getFittedWings();

	Collection<String> getHullMods();

	boolean isStockVariant();

	String getHullVariantId();

	void clearSlot(String slotId);

	ShipHullSpecAPI getHullSpec();

	WeaponSpecAPI getWeaponSpec(String slotId);

	Collection<String> getFittedWeaponSlots();

	ShipVariantAPI getModuleVariant(String slotId);

	/** Hull mods built in for good. */
	Set<String> getSMods();

	/** A carrier or civilian hull without the combat hint. */
	boolean isNonCombat();
}
