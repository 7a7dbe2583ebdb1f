/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the part of a
 * skill effect that works on a ship once it is built, as on its systems.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.ShipAPI;

public interface AfterShipCreationSkillEffect {
	/** Makes the effect's changes on the built ship, under the id. */
	void applyEffectsAfterShipCreation(ShipAPI ship, String id);

	/** Takes back the changes made under the id. */
	void unapplyEffectsAfterShipCreation(ShipAPI ship, String id);
}
