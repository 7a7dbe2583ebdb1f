/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what an entity collides with.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public enum CollisionClass {
	NONE,
	SHIP,
	FIGHTER,
	ASTEROID,
	PLANET,
	STAR,
	RAY,
	RAY_FIGHTER,
	PROJECTILE_FF,
	PROJECTILE_NO_FF,
	PROJECTILE_FIGHTER,
	MISSILE_FF,
	MISSILE_NO_FF,
	HITS_SHIPS_AND_ASTEROIDS,
	HITS_SHIPS_ONLY_NO_FF,
}
