/*
 * A handler advances once a frame and is given both entities, the contact point, whether each
 * one's shield was hit, and the frame time.
 */
package com.fs.starfarer.combat.physics;

import org.lwjgl.util.vector.Vector2f;

/**
 * Resolves a collision between two entities; the collision checker picks it by their collision
 * classes and advances it once a frame.
 */
public interface CollisionHandler {
	void advance(float amount);

	void handleCollision(Object entity1, Object entity2, Vector2f point, boolean shield1, boolean shield2, float amount);
}
