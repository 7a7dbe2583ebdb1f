/*
 * Bodies are notified around each contact: first beforehand, then afterwards with the hitpoints
 * they lost in it.
 */
package com.fs.starfarer.combat.collision;

/**
 * A body the collision checker tests against others.
 */
public interface CollidableEntity extends Collidable {
	/** What launched or owns this body, if anything. */
	Collidable getSource();

	void beforeCollidingWith(CollidableEntity other);

	void afterCollidingWith(CollidableEntity other, float collisionDamage);
}
