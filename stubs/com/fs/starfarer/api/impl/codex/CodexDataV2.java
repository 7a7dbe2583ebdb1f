/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the codex's
 * data, how it groups specs under one entry.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.codex;

import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.specs.HullSpec;

public class CodexDataV2 {
	/**
	 * The id of the hull the codex lists the spec under: a damaged hull's parent, and a skin's
	 * base hull, followed back to the first.
	 */
	public static String getBaseHullId(ShipHullSpecAPI spec) {
		return SavedVariantData.getBaseHullId((HullSpec) spec);
	}
}
