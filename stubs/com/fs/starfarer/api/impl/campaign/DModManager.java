/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;

/**
 * D-mods: the hull mods tagged "dmod", the lasting damage a ship carries.
 */
public class DModManager {
	/** The spec of the hull mod with the id, or null when there is none. */
	public static HullModSpec getMod(String id) {
		return SpecStore.getSpec(HullModSpec.class, id);
	}

	/** How many of the variant's hull mods are d-mods. */
	public static int getNumDMods(ShipVariantAPI variant) {
		int count = 0;
		for (String id : variant.getHullMods()) {
			HullModSpec mod = getMod(id);
			if (mod != null && mod.hasTag("dmod")) count++;
		}
		return count;
	}
}
