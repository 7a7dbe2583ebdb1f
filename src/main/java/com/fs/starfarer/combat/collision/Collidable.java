/*
 * Gives the collision checker the class it uses to decide which pairs may touch.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;

/**
 * Something that takes part in collisions, by its collision class.
 */
public interface Collidable {
	CollisionClass getCollisionClass();
}
