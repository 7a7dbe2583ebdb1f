/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a special item's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SpecialItemPlugin {
	void setId(String id);

	void init(CargoStackAPI stack);
}
