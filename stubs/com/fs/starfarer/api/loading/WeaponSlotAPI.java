/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a weapon slot on a hull.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.WeaponAPI;

import org.lwjgl.util.vector.Vector2f;

public interface WeaponSlotAPI {
	boolean isHardpoint();

	String getId();

	float getAngle();

	Vector2f computePosition(CombatEntityAPI entity);

	WeaponAPI.WeaponType getWeaponType();
}
