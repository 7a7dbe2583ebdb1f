/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship's shield.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

public interface ShieldAPI {
	boolean isOn();

	/** Whether the point lies in the shield's arc. */
	boolean isWithinArc(Vector2f point);

	/** Shows a hit at the point, spread over the range. */
	void shieldHit(Vector2f point, float range, boolean strong, float amount);

	enum ShieldType {
		NONE,
		FRONT,
		OMNI,
		PHASE,
	}
}
