/*
 * A single per-frame callback through which the ship AI hands one of its parts the centroids of
 * both sides and its target.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

/**
 * A part of a ship's AI that the ship AI updates each frame with the picture of the fight: where
 * its own side and the enemy gather, and its target.
 */
public interface ShipAIListener {
	void update(float amount, Vector2f allyCentroid, Vector2f enemyCentroid, Ship target);
}
