/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a variant
 * picked for a ship role.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

public class ShipRolePick {
	public String variantId;

	public ShipRolePick(String variantId) {
		this.variantId = variantId;
	}
}
