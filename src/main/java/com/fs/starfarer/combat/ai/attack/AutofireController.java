/*
 * Called each frame with the elapsed time, the ship's AI context and the point being aimed at.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.ShipAIContext;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides which of a ship's weapon groups fire at will.
 */
public interface AutofireController {
	void autofire(float amount, ShipAIContext context, Vector2f aimPoint);
}
