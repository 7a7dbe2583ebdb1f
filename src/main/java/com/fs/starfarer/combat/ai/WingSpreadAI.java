/*
 * Every 0.25 to 0.5 seconds, the wing leader sums unit vectors, each scaled by closeness, toward
 * fighter wings from the enemy fleet manager that are within 300 units and not allied with its
 * leader. Non-interceptor wings with a carrier and a ship maneuver target also add a vector toward
 * the point from `getInterceptPoint`. The angle of the sum becomes the heading, and the largest
 * single weight becomes the strength. A near-zero sum after spreading sets FINISHED_SPREADING for
 * 2 to 4 seconds, during which `advance` reports not spreading. Other wing members keep their
 * previous values.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.GeometryUtils;

import org.lwjgl.util.vector.Vector2f;

public class WingSpreadAI {

	private Ship ship;
	private FighterWing wing;
	private IntervalTracker intervalTracker = new IntervalTracker(0.25f, 0.5f);
	private final ShipAIContext threatEval;
	
	private boolean spreading = false;
	
	private float heading = 0f;
	private float strength = 0f;
	private final ShipwideAIFlags aiFlags;
	
	public WingSpreadAI(Ship ship, ShipwideAIFlags aiFlags, ShipAIContext threatEval) {
		this.ship = ship;
		this.aiFlags = aiFlags;
		this.threatEval = threatEval;
		
		wing = ship.getWing();
		
		// Forced so the first `advance` evaluates immediately instead of waiting out an interval.
		intervalTracker.forceIntervalElapsed();
	}
	
	public void advance(float amount) {
		if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.FINISHED_SPREADING)) {
			spreading = false;
			return;
		}
		if (wing == null) return;
		
		intervalTracker.advance(amount);
		if (!intervalTracker.intervalElapsed()) return;
		
		if (!wing.isLeader(ship)) return;
		
		CombatFleetManager fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		fleetManager = CombatEngine.getInstance().getEnemyFleetManager(ship.getOriginalOwner());
		
		float spreadRadius = 300f;
		Vector2f loc = ship.getLocation();
		
		Vector2f vec = new Vector2f();
		
		float max = 0f;
		for (CombatFleetManager.DeployedFleetMember deployed : fleetManager.getDeployed()) {
			if (!deployed.isFighterWing()) continue;
			if (deployed.getWingIfFighter() == wing) continue;
			if (deployed.getWingIfFighter() == null) continue;
			if (ship.getWing() == null) continue;
			if (AITargetUtils.areAllied(deployed.getWingIfFighter().getLeader(), ship.getWing().getLeader())) continue;
			
			Vector2f l2 = deployed.getLocation();
			float dist = Utils.getDistance(loc, l2);
			
			if (dist > spreadRadius) continue;
			
			// Weight falls linearly with distance, e.g. 75 units away gives 1 - 75/300 = 0.75.
			float angleStrength = 1f - (dist/spreadRadius);
			if (angleStrength < 0f) angleStrength = 0f;
			if (angleStrength > 1f) angleStrength = 1f;
			if (angleStrength <= 0f) continue;
			
			if (angleStrength > max) max = angleStrength;
			
			Vector2f newVel = Utils.subtract(l2, loc);
			newVel = Utils.normalize(newVel);
			newVel.scale(angleStrength);
			Vector2f.add(vec, newVel, vec);
		}
		
		Ship target = null;
		if (aiFlags.getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
			target = (Ship) aiFlags.getCustom(AIFlags.MANEUVER_TARGET);
		}
		
		
		boolean interceptor = false;
		interceptor = wing.getSpec().isInterceptor();
		if (!interceptor && wing.getSourceShip() != null
				&& ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
			Ship carrier = wing.getSourceShip();
			Ship enemy = (Ship) ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
			
			Vector2f carrierLoc = carrier.getLocation();
			Vector2f interceptLoc = GeometryUtils.getInterceptPoint(carrierLoc, enemy.getLocation(), loc);
			
			spreadRadius = 300f;
			float dist = Utils.getDistance(loc, interceptLoc);
			if (dist < spreadRadius) {
				float angleStrength = 1f - (dist/spreadRadius);
				if (angleStrength < 0f) angleStrength = 0f;
				if (angleStrength > 1f) angleStrength = 1f;
				
				if (angleStrength > 0) {						
					if (angleStrength > max) max = angleStrength;
					Vector2f newVel = Utils.subtract(interceptLoc, loc);
					newVel = Utils.normalize(newVel);
					newVel.scale(angleStrength);
					Vector2f.add(vec, newVel, vec);
				}
			}
		}
		
		// A sum shorter than 0.1 counts as nothing to spread from.
		if (vec.length() < 0.1f) {
			if (spreading) {
				aiFlags.setFlag(AIFlags.FINISHED_SPREADING, 2f + (float) Math.random() * 2f);
			}
			spreading = false;
			return;
		}
		
		// Adds at most ±0.005 of random jitter per axis before the angle is taken.
		vec.x += ((float) Math.random() - 0.5f) * 0.01f;
		vec.y += ((float) Math.random() - 0.5f) * 0.01f;
		strength = max;
		
		spreading = true;
		heading = Utils.getAngle(vec);
	}
	

	public float getHeading() {
		return heading;
	}
	

	public boolean isSpreading() {
		return spreading;
	}
	
	
	public float getStrength() {
		return strength;
	}
}
