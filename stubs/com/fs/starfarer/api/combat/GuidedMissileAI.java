/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a missile
 * guidance that follows a target, which flares can replace.
 */
package com.fs.starfarer.api.combat;

public interface GuidedMissileAI {
	CombatEntityAPI getTarget();

	void setTarget(CombatEntityAPI target);
}
