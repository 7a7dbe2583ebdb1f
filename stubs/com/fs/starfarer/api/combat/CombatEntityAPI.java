/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity in combat.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface CombatEntityAPI {
	Vector2f getLocation();

	float getFacing();

	float getCollisionRadius();
}
