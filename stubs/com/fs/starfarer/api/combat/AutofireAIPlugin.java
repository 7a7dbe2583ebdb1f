/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the AI that
 * aims and fires one weapon on autofire.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface AutofireAIPlugin {
	void advance(float amount);

	boolean shouldFire();

	/** Stops firing until the AI decides again. */
	void forceOff();

	/** The point it aims at, or null. */
	Vector2f getTarget();

	ShipAPI getTargetShip();

	WeaponAPI getWeapon();
}
