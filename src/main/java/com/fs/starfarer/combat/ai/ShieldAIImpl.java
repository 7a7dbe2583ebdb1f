/*
 * Works as a FormationMover whose moveToward is the per-call hook. Each call picks a facing from
 * the context's top threat, else from the collision vector, and switches the shield from that, so
 * the shield follows whatever the latest call saw. The ship, the flags and the omni choice are
 * fixed at construction.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Raises a ship's shield against what threatens it: the top threat in reach, or a body it is
 * about to run into. An omni shield also turns toward it. The shield stays down while the ship is
 * overloaded or venting, or told not to use flux, and when nothing threatens it.
 */
public class ShieldAIImpl implements FormationMover {
	private Ship ship;
	private ShipwideAIFlags flags;
	private boolean omni;

	public ShieldAIImpl(Ship ship, ShipwideAIFlags flags, boolean omni) {
		this.ship = ship;
		this.flags = flags;
		this.omni = omni;
	}

	/**
	 * The collision vector points toward the body in the way, null when there is none; the escape
	 * vector and the last argument are not needed to hold up a shield.
	 */
	public void moveToward(float amount, ShipAIContext context, Vector2f collisionVector, Vector2f escapeVector, Ship other) {
		if (ship.getShield() == null) return;
		// A boxed Float lets null stand for nothing to face.
		Float facing = null;
		if (context.getTopThreat() != null) {
			// The top threat wins over a collision, and the shield aims at the threat's centre.
			facing = Utils.getAngle(ship.getLocation(), context.getTopThreat().getShip().getLocation());
		} else if (collisionVector != null) {
			facing = Utils.getAngle(collisionVector);
		}
		boolean up = facing != null && !ship.getFluxTracker().isOverloadedOrVenting() && !flags.hasFlag(AIFlags.DO_NOT_USE_FLUX);
		// setOn is called on every call, so the shield is also lowered on any call where nothing
		// qualifies.
		ship.getShield().setOn(up);
		// A shield that is not omni is only switched on or off, never turned.
		if (up && omni) ship.getShield().setFacing(facing);
	}

	/** Engaged while the shield is up. */
	public boolean isEngaged() {
		return ship.isShieldOn();
	}

	/** It keeps watch for as long as the ship lives. */
	public boolean isFinished() {
		return false;
	}

	/** It gives no orders. */
	public EvaluationData createOrder() {
		return null;
	}
}
