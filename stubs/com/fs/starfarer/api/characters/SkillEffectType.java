/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public enum SkillEffectType {
	ABILITY_UNLOCK,
	ALL_FIGHTERS_IN_FLEET,
	ALL_OUTPOSTS,
	ALL_SHIPS_IN_FLEET,
	CHARACTER_STATS,
	FLEET,
	GOVERNED_OUTPOST,
	HULLMOD_UNLOCK,
	SHIP,
	SHIP_FIGHTERS,
}
