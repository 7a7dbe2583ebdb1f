/*
 * Steers a missile to a fixed point and brakes once it arrives. The point comes from the
 * two-argument constructor or from setTargetPoint, and until one is set, or while the missile is
 * fizzling, advance issues no commands. Each frame seekTarget first corrects facing, then picks a
 * thrust command from the angle between facing and velocity and from the distance left.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandType;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class PhaseChargeAI implements AI {

	private Missile phaseCharge;
	private Vector2f targetPoint;
	
	
	public PhaseChargeAI(Missile phaseCharge) {
		this.phaseCharge = phaseCharge;
	}
	
	public PhaseChargeAI(Missile phaseCharge, Vector2f targetPoint) {
		this.phaseCharge = phaseCharge;
		this.targetPoint = targetPoint;
	}
	
	@Override
	public void advance(float amount) {
		if (targetPoint == null) return;
		if (phaseCharge.isFizzling()) return;
		
		seekTarget();
	}

	private void seekTarget() {
		float angle = Utils.getSignedAngleToTarget(phaseCharge.getFacing(), phaseCharge.getLocation(), targetPoint);
		
		// Turning only past 5 degrees leaves a small deadband. The sign of the signed angle picks
		// the side, and negative turns right.
		if (Utils.getAngleToTarget(phaseCharge.getFacing(), phaseCharge.getLocation(), targetPoint) > 5) {
			if (angle < 0) {
				phaseCharge.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angle > 0) {
				phaseCharge.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			}
		}
		
		
		float angleToVel = Utils.getAngleToTarget(phaseCharge.getFacing(), new Vector2f(0, 0), 
										  phaseCharge.getVelocity());
		
		// Beyond 20 units, a velocity more than 90 degrees off facing is braked, one 30 to 90
		// degrees off gets thrust to bend it toward facing, and an aligned one speeds up only
		// below max speed. Within 20 units the missile always brakes.
		if (Utils.getDistance(targetPoint, phaseCharge.getLocation()) > 20) {
			if (angleToVel > 90) {
				phaseCharge.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
			} else if (angleToVel > 30) {
				phaseCharge.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			} else if (phaseCharge.getVelocity().length() < phaseCharge.getMaxSpeed()) {
				phaseCharge.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			}
		} else {
			phaseCharge.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
		}
	}

	public void setTargetPoint(Vector2f targetPoint) {
		this.targetPoint = targetPoint;
	}

	@Override
	public void render() {
	}
	
}
