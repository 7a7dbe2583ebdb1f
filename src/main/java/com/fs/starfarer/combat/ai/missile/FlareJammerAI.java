/*
 * Flare variant that picks an enemy ship once at launch and orbits it just outside its shield, or
 * outside its hull if it has no shield. Each frame it steers toward a point on that ring and then
 * issues a fixed left or right turn. With no target it only accelerates and turns.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class FlareJammerAI implements AI, MissileAIPlugin {
	
	private Missile missile;
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);
	private float turnBias = 0;
	private float range;
	private float chance;
	private Set<CombatEntity> immune = new HashSet<CombatEntity>();
	private Ship target;

	public FlareJammerAI(Missile missile) {
		this.missile = missile;
		
		turnBias = (float) Math.random();
		
		try {
			range = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectRange");
			chance = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectChance");
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
		
		// The target is chosen only here, with maxRange 1000, trying findShipTarget and then the
		// fallback. It is never re-chosen, and with no source ship it stays null.
		if (missile.getSourceShip() != null) {
			float maxRange = 1000f;
			target = AITargetUtils.findShipTarget(missile.getSourceShip(), false, maxRange);
			if (target == null) {
				target = AITargetUtils.findShipTargetFallback(missile.getSourceShip(), maxRange);
			}
		}
	}
	

	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		if (target == null) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		} else {
			// orbit just outside the target's shield, or its hull if it has none
			Vector2f ref = target.getLocation();
			// The 75 added to the radius keeps the orbit clear of the shield or hull edge.
			float collRadius = target.getCollisionRadius() + 75;
			if (target.getShield() != null) {
				ref = target.getShield().getLocation();
				collRadius = target.getShield().getRadius() + 75;
			}
			float dist = Utils.getDistance(ref, missile.getLocation());
			
			float angle = Utils.getAngle(missile.getLocation(), ref);
			if (dist < collRadius) {
				// Inside the ring the heading points away from the center, so the missile works
				// back out to the ring.
				angle += 180f;
			}
			
			// Example with ring radius 275 and distance 325: the offset from the ring is 50,
			// percent is 0.5, and dir is 45 degrees sideways. An offset of 100 or more gives 0,
			// heading straight at or away from the ring, and an offset of 0 gives 90, flying
			// tangent to it.
			float deltaFromTarget = Math.abs(dist - collRadius);
			float percent = 1f - deltaFromTarget / 100f;
			if (percent < 0) percent = 0;
			if (percent > 1f) percent = 1f;
			float dir = 90f * percent;
			if (turnBias < 0.5f) {
				dir = -dir;
			}
			AITargetUtils.steer(missile, 0, angle + dir, 0);
		}
		
		// Issued every frame after steering, whether or not there is a target.
		if (turnBias > 0.5f) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
		} else {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
		}
	}
	
	public void render() {}

}
