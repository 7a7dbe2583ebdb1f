/*
 * Makes a missile wander by picking a new random point every frame and steering toward it under
 * acceleration. Each point lies up to 5000 units from the missile on each axis, because a random
 * value in [-0.5, 0.5) is scaled by 10000.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

public class ErraticMissileAI implements AI {

	private Missile missile;
	private Vector2f targetPoint;

	private float timeSpent = 0;
	private float timeAlotted = 0;

	public ErraticMissileAI(Missile missile) {
		this.missile = missile;
	}

	private void setRandomTarget() {
		float MaxDist = 10000.0f;
		float MinDist = 10000.0f;

		float xdist = (((float) Math.random()) - 0.5f) * MaxDist;
		float ydist = (((float) Math.random()) - 0.5f) * MinDist;
		
		float x = missile.getLocation().x + xdist;
		float y = missile.getLocation().y + ydist;

		targetPoint = new Vector2f(x, y);
	}

	public void advance(float amount) {
		if (missile.isFizzling()) return;

		// Must run before seekTarget, since targetPoint stays null until the first call and
		// seekTarget reads it.
		setRandomTarget();
		seekTarget();
	}

	private void seekTarget() {
		AITargetUtils.steer(missile, 0, Utils.getAngle(missile.getLocation(), targetPoint), 0);

		missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
	}

	public void render() {}
}
