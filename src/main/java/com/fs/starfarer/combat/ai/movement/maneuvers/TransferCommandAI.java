/*
 * Flies a pod to the ship in to, whose location is read again on each advance, so setTo redirects
 * it mid-flight. Farther than 300 units and not landing, it points straight at the destination and
 * accelerates. Otherwise ApproachHelper handles the approach, with 200 as its final argument.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class TransferCommandAI implements AI {
	
	private Ship pod;
	private Ship to;
	
	public TransferCommandAI(Ship pod, Ship to) {
		this.pod = pod;
		this.to = to;
	}
	
	@Override
	public void advance(float amount) {
		Vector2f destination = to.getLocation();
		if (Utils.getDistance(destination, pod.getLocation()) > 300 && !pod.isLanding()) {
			AITargetUtils.steer((ShipController) pod, 0, Utils.getAngle(pod.getLocation(), destination), 0);
			pod.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		} else {
			ApproachHelper.approach(amount, pod, destination, to, 200);
		}
	}
	
	@Override
	public void render() {
	}

	public void setTo(Ship to) {
		this.to = to;
	}
	
}
