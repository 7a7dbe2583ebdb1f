/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the combat engine.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEngineAPI {
	ShipAPI getPlayerShip();

	/** Deals damage to the entity at the point, as a hit from the source would. */
	void applyDamage(CombatEntityAPI entity, Vector2f point, float damage, DamageType type, float emp,
			boolean bypassShields, boolean dealsSoftFlux, Object source, boolean playSound);
}
