/*
 * Stand-in for the game's modding API (outside code, not served by any registry): whether a weapon
 * group fires all its weapons together or one after another.
 */
package com.fs.starfarer.api.loading;

public enum WeaponGroupType {
	LINKED,
	ALTERNATING,
}
