/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship's group
 * of weapons that fire together.
 */
package com.fs.starfarer.api.combat;

import java.util.List;

public interface WeaponGroupAPI {
	WeaponAPI getActiveWeapon();

	List<WeaponAPI> getWeaponsCopy();
}
