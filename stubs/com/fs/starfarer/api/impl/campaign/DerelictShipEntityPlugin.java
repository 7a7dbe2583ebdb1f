/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the plugin of a
 * derelict ship drifting in space, holding which ship it is.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface DerelictShipEntityPlugin {
	/** The ship a derelict is: its variant, or the id of one. */
	public static class PerShipData {
		/** Null when only the id is known. */
		public ShipVariantAPI variant;
		public String variantId;

		public PerShipData(ShipVariantAPI variant, String variantId) {
			this.variant = variant;
			this.variantId = variantId;
		}
	}

	/** What a derelict entity was made with. */
	public static class DerelictShipData {
		public PerShipData ship;

		public DerelictShipData(PerShipData ship) {
			this.ship = ship;
		}
	}

	DerelictShipData getData();
}
