/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the kinds of damage.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public enum DamageType {
	KINETIC,
	HIGH_EXPLOSIVE,
	FRAGMENTATION,
	ENERGY,
	OTHER,
}
