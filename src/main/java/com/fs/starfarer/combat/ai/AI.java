/*
 * A contract for a controller that is stepped through advance and draws itself through render.
 */
package com.fs.starfarer.combat.ai;

/**
 * What controls an entity: it is advanced with the entity.
 */
public interface AI {
	void advance(float amount);

	void render();
}
