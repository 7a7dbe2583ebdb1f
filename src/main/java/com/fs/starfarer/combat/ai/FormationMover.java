/*
 * Moves a ship between two locations each frame and reports engagement, completion and a resulting
 * order.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

public interface FormationMover 
{
 void moveToward(float amount, ShipAIContext context, Vector2f startLocation, Vector2f endLocation, Ship ship);
 boolean isEngaged();
 boolean isFinished();
 EvaluationData createOrder();
}
