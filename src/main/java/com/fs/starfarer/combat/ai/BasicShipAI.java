/*
 * Wires one ship's AI parts together and runs them each frame in a fixed order: the threat
 * context, the paced maneuver choice, target cleanup, the system AI, the maneuver, flocking,
 * engines and autofire. The context, attack module, flocking and engine AI are built once in the
 * constructor. They are shared with the orders controller, the system AI and each maneuver, and
 * those also get this object as their host. A maneuver stays set across frames until it is done,
 * cancelled or replaced by the next choice, and the host getters hand the shared parts to it.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackingGroup;
import com.fs.starfarer.combat.ai.attack.AutofireManagerV2;
import com.fs.starfarer.combat.ai.attack.WeaponGroupEvaluation;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.system.ShipSystemAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ThrustBoostSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * The AI a ship flies by when no mod gives it another. Every 0.25–0.5 s its orders controller
 * picks a maneuver from the ship's orders; with none, it fights the nearest enemy in reach. Each
 * frame it reads the threats, updates its system AI (ships with a burn drive), flies the maneuver
 * and drives the engines.
 */
public class BasicShipAI implements AI, ShipAIPlugin, Maneuver.ManeuverHost {
	private final Ship ship;
	private final ShipwideAIFlags aiFlags;
	private final ShipAIContext context;
	private final AttackAIModule attackModule;
	private final BasicEngineAI engineAI;
	private final FlockingAI flockingAI;
	private final EvaluationData eval;
	private final ShipOrdersController ordersController;
	private final ShipSystemAI systemAI;
	private final ShipAIConfig config = new ShipAIConfig();
	/**
	 * Paces chooseManeuver; the constructor forces it elapsed, so the first advance chooses a
	 * maneuver at once instead of flying with none for a whole interval.
	 */
	private final IntervalTracker orderCheck = new IntervalTracker(0.25f, 0.5f);

	private Maneuver currentManeuver;
	private float maxTargetRange = Float.MAX_VALUE;

	public BasicShipAI(Ship ship) {
		this.ship = ship;
		aiFlags = ship.getAIFlags();
		context = new ShipAIContext(ship);
		attackModule = new AttackAIModule(ship);
		engineAI = new BasicEngineAI(ship);
		flockingAI = new FlockingAI(ship, engineAI, this);
		eval = new EvaluationData(ship);
		ordersController = new ShipOrdersController(ship, flockingAI, attackModule, this);
		// Only a ship whose system is a ThrustBoostSystem gets a system AI; for any other ship
		// this stays null, and advance checks for that before each update.
		systemAI = ship.getSystem() instanceof ThrustBoostSystem
				? new ShipSystemAI(ship, aiFlags, context, attackModule, flockingAI, this) : null;
		orderCheck.forceIntervalElapsed();
		// The field is declared further down, but it must be set here because advance calls
		// autofire on every frame without a null check.
		autofire = createAutofire();
	}

	public void advance(float amount) {
		context.advance(amount);
		orderCheck.advance(amount);
		// Choosing before the target check below means a target set by the choice is vetted in the
		// same frame.
		if (orderCheck.intervalElapsed()) chooseManeuver();

		Ship target = ship.getShipTarget();
		// A target that has become a hulk or was removed is dropped, so the system AI is handed
		// null rather than a dead ship.
		if (target != null && (target.isHulk() || target.wasRemoved())) {
			ship.setShipTarget(null);
			target = null;
		}
		if (systemAI != null) systemAI.update(amount, getCentroid(true), getCentroid(false), target);

		flockingAI.begin(amount);
		// An intercept is never checked with isDone here; it lasts until chooseManeuver replaces
		// it or clears it when no target is found.
		if (currentManeuver instanceof InterceptManeuver) {
			// It works out the facing (its distance) and the heading to where it comes at the
			// target from (its value less 180); the flocking hands both to the engines.
			currentManeuver.advance(amount);
			flockingAI.setDesiredFacing(currentManeuver.getDistance());
			flockingAI.getCollisionAnalysis().setSteeringHeading(currentManeuver.getValue() - 180f);
		} else if (currentManeuver != null) {
			// Other maneuvers run until they report done; on the frame they do, they are dropped
			// without one more advance.
			if (currentManeuver.isDone()) {
				currentManeuver = null;
			} else {
				currentManeuver.advance(amount);
			}
		}
		// Flocking runs after the maneuver has set its facing and heading for the frame, and the
		// engines run after flocking.
		flockingAI.advance(amount);
		engineAI.advance(amount);
		autofire.autofire(amount, context, null);
	}

	/**
	 * The orders come first: a maneuver, or a target to fight. Without either, or while the orders
	 * say to hold, the ship fights the nearest enemy within its target range.
	 */
	private void chooseManeuver() {
		ShipOrdersController.ManeuverChoice choice = ordersController.chooseManeuver();
		// An ordered target is set even when a maneuver comes with it.
		if (choice != null && choice.target != null) ship.setShipTarget(choice.target);
		if (choice != null && choice.maneuver != null) {
			currentManeuver = choice.maneuver;
			return;
		}
		// With no choice and maxTargetRange left at Float.MAX_VALUE, the nearest threat at any
		// distance is taken.
		Ship target = choice != null && choice.target != null ? choice.target : AITargetUtils.findNearestThreat(ship, maxTargetRange);
		if (target == null) {
			currentManeuver = null;
			return;
		}
		ship.setShipTarget(target);
		// The intercept is rebuilt only when the target changed or another maneuver was running,
		// so a running intercept on the same target keeps its state from one check to the next.
		if (!(currentManeuver instanceof InterceptManeuver) || currentManeuver.getTarget() != target) {
			float range = attackModule.getEngageRange();
			// Passes 90% of the engage range and the full range; an engage range of 1000 gives 900
			// and 1000.
			currentManeuver = new InterceptManeuver(ship, target, range * 0.9f, range, flockingAI, this);
		}
	}

	/**
	 * Where the ship's own side (or the enemy) gathers, as the offset from the ship to the centre
	 * of its ships, fighters aside; null when there are none.
	 */
	private Vector2f getCentroid(boolean allies) {
		Vector2f sum = new Vector2f();
		int count = 0;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other.isHulk() || other.isFighter() || other.getOwner() == 100) continue;
			// Keeps only ships whose side matches the request: with allies true the ship's own
			// side, with false every other owner.
			if ((other.getOwner() == ship.getOwner()) != allies) continue;
			Vector2f.add(sum, other.getLocation(), sum);
			count++;
		}
		if (count == 0) return null;
		sum.scale(1f / count);
		// Example: ships at (100,0) and (300,0) with this ship at (0,0) average to (200,0), which
		// is returned as the offset (200,0) in the reused sum vector.
		return Vector2f.sub(sum, ship.getLocation(), sum);
	}

	public Maneuver getCurrentManeuver() {
		return currentManeuver;
	}

	/** Its target is within the reach of its weapons. */
	public boolean isEngaged() {
		return context.isEngaged();
	}

	public void render() {
	}

	public void cancelCurrentManeuver() {
		currentManeuver = null;
	}

	/** The group the pilot would fire, at the reach of its guns; null without one. */
	public AttackingGroup getAttackingGroup() {
		WeaponGroup group = ship.getSelectedGroup();
		return group == null ? null : new AttackingGroup(group, attackModule.getWeaponRange());
	}

	public WeaponGroupEvaluation getEvaluationFor(WeaponGroup group) {
		// The index is looked up on each call; a group that is not in the ship's list gives index
		// -1.
		return new WeaponGroupEvaluation(ship, ship.getWeaponGroups().indexOf(group));
	}

	/** Shots leave with the ship's own velocity added. */
	public boolean doesShipVelocityMatterForAim() {
		return true;
	}

	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public boolean isFighter() {
		return ship.isFighter();
	}

	/** It has a target and keeps it. */
	public boolean keepTarget() {
		return ship.getShipTarget() != null;
	}

	public float getMaxFiringRange() {
		return attackModule.getMaxRange();
	}

	public float getOptimalNonMissileRange() {
		return attackModule.getWeaponRange();
	}

	/** How far it looks for an enemy to fight when its orders give it none; anywhere until set. */
	public void setMaxTargetRange(float range) {
		maxTargetRange = range;
	}

	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	public ShipAIContext getThreatEvaluator() {
		return context;
	}

	public AttackAIModule getAttackAI() {
		return attackModule;
	}

	public FlockingAI getFlockingAI() {
		return flockingAI;
	}

	/** It has no shield AI of its own. */
	public FormationMover getShieldAI() {
		return null;
	}

	public EvaluationData getEval() {
		return eval;
	}

	public ShipAIConfig getConfig() {
		return config;
	}

	/** The pilot fires no weapon of its own (autofire does), so there is no fire to hold. */
	public void setDoNotFireDelay(float amount) {
	}

	private AutofireManagerV2 autofire;

	/** Switches the fire-at-will of each of the ship's weapon groups from its flux budget. */
	private AutofireManagerV2 createAutofire() {
		// The LinkedHashMap keeps the groups in the ship's order, and each evaluation holds the
		// index of its group.
		Map<WeaponGroup, WeaponGroupEvaluation> policies = new LinkedHashMap<WeaponGroup, WeaponGroupEvaluation>();
		for (int i = 0; i < ship.getWeaponGroups().size(); i++) {
			policies.put(ship.getWeaponGroups().get(i), new WeaponGroupEvaluation(ship, i));
		}
		return new AutofireManagerV2(ship, policies, aiFlags);
	}
}
