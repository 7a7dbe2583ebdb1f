/*
 * Ship AI that reports no attack module, cannot obey orders, and only avoids collisions while a
 * shield controller steers the ship. Each `advance` ticks the flags and threat context. On the
 * collision interval, or every frame while already avoiding, it feeds nearby ships, then missiles,
 * then asteroids to the FlockingAI and advances flocking with the matching elapsed time. It then
 * runs the engine AI and passes the collision and escape vectors to the FormationMover created as
 * ShieldAIImpl. The attack, evaluation and order methods return null, zero or false, and the
 * remaining setters do nothing.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.MissileGrid;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackingGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupEvaluation;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class OmniShieldControlAI implements AI, Maneuver.ManeuverHost, Orderable, ShipAIPlugin {
	private CombatEngine engine;
	private Ship ship;
	
	private FlockingAI flockingAI;
	private ShipAIContext threatEvalAI;

	private FormationMover shieldAI = null;
	private ShipwideAIFlags aiFlags = new ShipwideAIFlags();

	private boolean avoidingCollision;

	/**
	 * Collision scans are spaced by this tracker's interval, bounded by these two values in
	 * seconds, unless a collision is already being avoided.
	 */
	private IntervalTracker collisionCheckTracker = new IntervalTracker(0.0501f, 0.0835f);
	
	private ShipAIConfig config;
	
	private int nearbyFriendlyShipCount = 0;
	private Ship target = null;
	
	/**
	 * Forcing both trackers to elapse makes the next `advance` rescan collisions and re-evaluate
	 * threats immediately.
	 */
	public void forceCircumstanceEvaluation() {
		collisionCheckTracker.forceIntervalElapsed();
		threatEvalAI.getIntervalTracker().forceIntervalElapsed();
	}
	
	public ShipAIConfig getConfig() {
		return config;
	}
	
	public OmniShieldControlAI(Ship ship, ShipwideAIFlags flags) {
		
		// The caller's flags replace the default instance, so both sides share one flag set.
		this.aiFlags = flags;
		this.ship = ship;
		engine = CombatEngine.getInstance();
		
		flockingAI = new FlockingAI(ship, new BasicEngineAI(ship), this);
		threatEvalAI = new ShipAIContext(ship);
		
		shieldAI = new ShieldAIImpl(ship, aiFlags, true);
		
	}

	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	public void advance(float amount) {
		aiFlags.advance(amount);
		
		threatEvalAI.advance(amount);
		collisionCheckTracker.advance(amount);
		
		float elapsed = 0f;
		
		// While avoiding, scans run every frame and flocking integrates over the frame time.
		// Otherwise flocking integrates over the whole tracker interval, e.g. about 0.06 s instead
		// of one 0.016 s frame.
		if (collisionCheckTracker.intervalElapsed() || avoidingCollision) {
			if (avoidingCollision) {
				elapsed = amount;
			} else {
				elapsed = collisionCheckTracker.getIntervalDuration();
			}
			Profiler.begin("Checking for potential collisions to avoid");
			flockingAI.begin(elapsed);
			
			avoidShipCollisions();
			
			avoidMissiles();
			
			// Asteroids are only considered when ships and missiles produced no collision vector.
			if (flockingAI.getCollisionVector() == null) {
				avoidAsteroidCollisions();
			}
			
			Profiler.end();
		}
		
		avoidingCollision = flockingAI.hasCollisionTarget();
		// Ships with a fixed location or station slot never stay in per-frame avoidance.
		if (ship.getFixedLocation() != null || ship.getStationSlot() != null) {
			avoidingCollision = false;
		}
		
		// Flocking only advances on frames where a scan ran; the engine AI advances every frame.
		if (elapsed > 0) {
			flockingAI.advance(elapsed);
		}
		flockingAI.getEngineAI().advance(amount);
		
		Vector2f collide = flockingAI.getCollisionVector();

		if (shieldAI != null) {
			shieldAI.moveToward(amount, threatEvalAI, collide, flockingAI.getEscapeVector(), null);
		}
	}


	public boolean isAvoidingCollision() {
		return avoidingCollision;
	}
	
	/**
	 * Scans ships within twice this ship's collision radius plus 2000 units, e.g. radius 100 gives
	 * 2200. Itself, fighters and shuttle pods are skipped.
	 */
	private void avoidShipCollisions() {
		nearbyFriendlyShipCount = 0;
		Ship ally = AITargetUtils.findAlly(ship);
		boolean haveAlly = ally != null;
		boolean sameOwnerDisableTest = false;
		Vector2f delta = null;
		if (haveAlly) {
			delta = Utils.subtract(ship.getLocation(), ally.getLocation());
		}
		
		float checkDist = ship.getCollisionRadius() * 2f + 2000f;
		
		Iterator<?> it = engine.getAiGridShips().getCheckIterator(ship.getLocation(), checkDist, checkDist);
		while (it.hasNext()) {
			Object other = it.next();
			if (!(other instanceof Ship)) continue;
			
			Ship otherShip = (Ship) other;
			if (ship == otherShip || otherShip.isFighter() || otherShip.isShuttlePod()) 
				continue;

			
			sameOwnerDisableTest = ship.getOwner() == otherShip.getOwner() && otherShip.isEngineDisabled();
			boolean drone = otherShip.isDrone() && otherShip.getCollisionClass() == CollisionClass.SHIP;
			boolean ignore = sameOwnerDisableTest || drone;
			
			// Because && binds tighter than ||, these are two skip rules: smaller hull classes,
			// and lighter frigates when both are frigates and the other is not the player ship.
			// Neither rule skips hulks, drones with SHIP collision class, or same-owner ships with
			// disabled engines.
			if (otherShip.getHullSize().ordinal() < ship.getHullSize().ordinal() && 
					!ignore && !otherShip.isHulk() ||
				otherShip.isFrigate() && ship.isFrigate() && otherShip.getMass() < ship.getMass() && 
					!ignore && !otherShip.isHulk() && otherShip != engine.getPlayerShip()) continue;

			boolean friendlyAdd = false;
			boolean same = ship.getOwner() == otherShip.getOwner();
			
			float dist = Utils.getDistance(ship.getLocation(), otherShip.getLocation());
			float r = ship.getCollisionRadius() + otherShip.getCollisionRadius();
			// Friendly ships within three times the summed radii are counted, e.g. radii 100 and
			// 150 count up to 750 units.
			if (same && dist < r * 3f) {
				nearbyFriendlyShipCount++;
				friendlyAdd = true;
			}
			// Drones only become collision candidates; every other ship is dispatched as a
			// collision target.
			if (drone) {
				flockingAI.getCollisionAnalysis().addCollisionCandidate(otherShip);

			} else {
				flockingAI.dispatchCollisionTarget((Ship) other);
			}
		}
	}

	/**
	 * Asteroids within twice the collision radius plus 500 units are avoided when 1.5 times their
	 * mass reaches the ship's mass, e.g. a 300-mass ship avoids those of 200 and up. Below 100
	 * hitpoints, the ship avoids any asteroid in range.
	 */
	private void avoidAsteroidCollisions() {
		Vector2f loc = ship.getLocation();
		float checkDist = ship.getCollisionRadius() * 2f + 500f;
		
		Iterator<?> it = engine.getAiGridAsteroids().getCheckIterator(loc, checkDist, checkDist);
		while (it.hasNext()) {
			Object other = it.next();
			if (!(other instanceof Asteroid)) continue;
			
			Asteroid asteroid = (Asteroid) other;
			if (asteroid.getMass() * 1.5f >= ship.getMass() || ship.getHitpoints() < 100f)
			flockingAI.dispatchCollisionTarget(asteroid);
		}
	}
	
	/**
	 * Scans missiles within 5000 units plus twice the collision radius.
	 */
	private void avoidMissiles() {
		int owner = ship.getOwner();

		MissileGrid mslGrid = CombatEngine.getInstance().getAiGridMissiles();
		
		float m = ship.getCollisionRadius();
		float safeDistance = 5000f;
		
		Iterator<?> it = mslGrid.getCheckIterator(ship.getLocation(), safeDistance + m * 2f, safeDistance + m * 2f);
		while (it.hasNext()) {
			Object other = it.next();
			
			if (other instanceof Missile) {
				Missile missile = (Missile) other;
				// A missile is avoided if it is hostile, fizzling or friendly-fire capable. The
				// ship's own missiles are avoided only once fizzling.
				if ((missile.getOwner() != owner || missile.isFizzling() || missile.getCollisionClass() == CollisionClass.MISSILE_FF) &&
					 (!(missile.getSource() == ship) || missile.isFizzling())) {
					flockingAI.dispatchCollisionTarget(missile);
				}
			}
		}
	}
	


	public void render() {
	}

	public FlockingAI getFlockingAI() {
		return flockingAI;
	}
	
	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public boolean isFighter() {
		return false;
	}

	public ShipAIContext getThreatEvaluator() {
		return threatEvalAI;
	}
	public FormationMover getShieldAI() {
		return shieldAI;
	}
	
	
	
	
	public void cancelCurrentManeuver() {
		
	}

	public boolean doesShipVelocityMatterForAim() {
		return false;
	}

	public AttackAIModule getAttackAI() {
		return null;
	}

	public AttackingGroup getAttackingGroup() {
		return null;
	}

	public EvaluationData getEval() {
		return null;
	}

	public WeaponGroupEvaluation getEvaluationFor(WeaponGroup g) {
		return null;
	}

	public float getMaxFiringRange() {
		return 0;
	}

	public float getOptimalNonMissileRange() {
		return 0;
	}

	public boolean keepTarget() {
		return false;
	}

	public void setMaxTargetRange(float range) {
		
	}

	public boolean canObeyOrders() {
		return false;
	}

	public FleetAssignment2 getOrders() {
		return null;
	}

	public boolean isEngaged() {
		return false;
	}

	public void notifyNewOrderGivenToBattleGroup(FleetOrder order) {
		
	}

	public boolean needsRefit() {
		return false;
	}

	public void setDoNotFireDelay(float amount) {
		
	}
	
}
