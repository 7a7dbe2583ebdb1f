/*
 * The interface the movement code drives: a heading with a speed given as a fraction, a facing,
 * and flags for collision avoidance and constant acceleration.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.ai.AI;

/**
 * Flies a ship: where it should head, how fast, and where it should point.
 */
public interface EngineAI extends AI {
	void setDesiredHeading(float desiredHeading, float desiredSpeedFraction);

	void setDesiredFacing(float desiredFacing);

	void setAvoidingCollision(boolean isAvoidingCollision);

	void setAlwaysAccelerate(boolean alwaysAccelerate);

	boolean isAlwaysAccelerate();
}
