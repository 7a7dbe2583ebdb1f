/*
 * Decides when a ship's thrust-boost system should be switched on or off, sending USE_SYSTEM
 * commands to the ship. The constructor measures the ship's top speed with the system fully
 * active, and that speed sizes every later distance test. While the system is idle, update passes
 * through cheap gates (cooldown, ammo, engines, fighter-wing mirroring, a decision timer), builds
 * range, blocking and flank estimates, then tries activation rules in order and stops at the first
 * that fires. While the system is active, update hands off to updateWhileActive, which checks a
 * few times a second whether to switch it off. isFlankedBy stores fleetCentroid, which
 * isCentroidAhead and isCentroidBehind read, so it must run before them; canFire, activeTime and
 * targetAngleDiff carry state from the idle pass into the active pass.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.BasicShipAI;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.EvaluationData;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.TargetInfo;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.ApproachCheck;
import com.fs.starfarer.combat.ai.movement.maneuvers.ApproachManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FormationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.ThrustBoostSystem;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * update is the ShipAIListener callback; it receives the frame time, the ally and enemy centroids
 * and the current target, any of which may be null.
 */
public class ShipSystemAI implements ShipAIListener {

	private ShipwideAIFlags aiFlags;
	private Ship ship;
	private final ShipAIContext context;

	/**
	 * Throttles the idle-state evaluation; update advances it on every call, including while the
	 * system is active.
	 */
	private IntervalTracker decisionTimer = new IntervalTracker(0.25f, 0.5f);
	/**
	 * Used only by updateWhileActive, which advances it at twice the frame time, so its interval
	 * elapses after half as much game time as decisionTimer's.
	 */
	private IntervalTracker systemTimer = new IntervalTracker(0.25f, 0.5f);

	/**
	 * Used only for the hasTargetWithin test in the last activation rule.
	 */
	private EvaluationData targetTracker;
	/**
	 * Set by a cast in the constructor, so building this object for a ship whose system is not a
	 * ThrustBoostSystem throws ClassCastException.
	 */
	private ThrustBoostSystem system;

	private final AttackAIModule attackModule;
	private FlockingAI movementState;

	/**
	 * Top speed with the system fully active; the base of systemSpeed and the per-step distance in
	 * isAllyBlocking's path simulation.
	 */
	private float maxSpeed = 0;

	private final Maneuver.ManeuverHost configProvider;
	/**
	 * True when the spec gives any flameout-on-impact chance; it stops the armor rule in update
	 * from narrowing the blocking checks.
	 */
	private boolean flameoutOnImpact = false;

	/**
	 * Seconds since the last forced check; it accumulates until it passes 1, after which a frame
	 * with stuckTime above zero forces an evaluation and resets it.
	 */
	private float idleTime = 1f;
	/**
	 * Seconds the ship's angular speed has stayed under the stuck threshold; reset as soon as it
	 * turns faster.
	 */
	private float stuckTime = 0f;
	/**
	 * Set during the idle evaluation and cleared whenever the system is not active;
	 * updateWhileActive reads it to decide whether a flank veto should end the burn.
	 */
	private boolean canFire = false;
	/**
	 * Seconds since the current activation began; reset on every idle-state update.
	 */
	private float activeTime = 0f;
	/**
	 * Angle between the facing and the bearing to the target, recorded in the idle pass; it stays
	 * 0 when activation happened before that line was reached.
	 */
	private float targetAngleDiff = 0f;

	/**
	 * Stores the collaborators and precomputes maxSpeed and flameoutOnImpact; these values are not
	 * refreshed later.
	 */
	public ShipSystemAI(Ship ship, ShipwideAIFlags aiFlags, ShipAIContext context,
						AttackAIModule attackModule, FlockingAI movementState,
						Maneuver.ManeuverHost maneuverHost) {
		this.aiFlags = aiFlags;
		this.ship = ship;
		this.context = context;
		this.attackModule = attackModule;
		this.movementState = movementState;
		this.configProvider = maneuverHost;

		targetTracker = new EvaluationData(ship);

		system = (ThrustBoostSystem) ship.getSystem();

		// max speed while the system is active, measured on a separate stats copy
		MutableShipStats stats = MutableShipStats.create(ship.getVariant());
		// Without a script there is no active-state modifier to apply, so the ship's current
		// modified max speed is used instead.
		if (system.getScript() != null) {
			// Effect level 1 applies the script at full strength to the fresh stats, leaving the
			// ship's own stats untouched.
			system.getScript().apply(stats, system.getStatModId(), ShipSystemStatsScript.State.ACTIVE, 1);
			maxSpeed = stats.getMaxSpeed().getModifiedValue();
		} else {
			maxSpeed = ship.getStats().getMaxSpeed().getModifiedValue(); 
		}

		flameoutOnImpact = system.getSpec().getFlameoutOnImpactChance() > 0;
	}

	@Override
	public void update(float amount, 
					   Vector2f allyCentroid, Vector2f enemyCentroid,
					   Ship target) {

		// Advanced before the active check so the timer keeps running during a burn.
		decisionTimer.advance(amount);

		// While active, the whole idle path is skipped, so canFire, activeTime and targetAngleDiff
		// survive unchanged for the length of one activation.
		if (system.isActive()) {
			updateWhileActive(amount, allyCentroid, enemyCentroid, target);
			return;
		}

		canFire = false;
		activeTime = 0f;
		targetAngleDiff = 0f;

		// don't use - system cooldown in progress
		float cooldown = system.getCooldownRemaining();
		if (cooldown > 0) return;

		if (system.isOutOfAmmo()) return;

		if (ship.isEngineDisabled()) return;

		// Non-leader fighters never decide for themselves: they switch on only when the leader's
		// system is on, and a missing wing, leader or leader system leaves theirs off.
		if (ship.isFighter() && !ship.isWingLeader()) {
			FighterWing w = ship.getWing();
			if (w == null) return;

			Ship leader = w.getLeader();
			if (leader == null) return;

			if (leader.getSystem() == null) return;

			if (leader.getSystem().isOn()) activateSystem();
			return;
		}

		// At least 5 degrees per second, or half the turn acceleration if larger; a turn
		// acceleration of 30 gives 15, one of 6 gives 5.
		float stuckRotateThreshold = Math.max(5f, ship.getTurnAcceleration() * 0.5f);
		if (Math.abs(ship.getAngularVelocity()) < stuckRotateThreshold) {
			stuckTime += amount;
		} else {
			stuckTime = 0f;
		}

		// Normally only interval ticks evaluate, but a ship that has been slow to turn and idle
		// for over a second forces an extra check.
		boolean checkThisFrame = decisionTimer.intervalElapsed();
		if (idleTime <= 1f) {
			idleTime += amount;
		} else {
			if (stuckTime > 0f) {
				checkThisFrame = true;
				idleTime = 0f;
			}
		}

		// only evaluate on interval ticks
		if (!checkThisFrame) return;

		// The system is not active here, so activateSystemIfReady sends no command; a target
		// within explosion range ends the evaluation without activating.
		if (target != null && isInExplosionRange(target)) {
			activateSystemIfReady();
			return;
		}

		// With BACK_OFF set, evaluation goes on only when there is a target and the ship faces
		// more than 100 degrees away from it.
		if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.BACK_OFF)) {
			if (target == null) return;
			float facingToEnemy = Utils.getAngle(this.ship.getLocation(), target.getLocation());
			if (Utils.getAngleDiff(facingToEnemy, this.ship.getFacing()) < 100f) return;
		}

		// moveDirDisagree marks a movement destination over 500 units away that lies outside the
		// 90-degree arc around the facing.
		boolean moveDirDisagree = false;
		if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MOVEMENT_DEST)) {
			Vector2f moveDest = (Vector2f) ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MOVEMENT_DEST);
			if (moveDest != null) {
				if (Misc.getDistance(ship.getLocation(), moveDest) > 500f) {
					if (!Misc.isInArc(ship.getFacing(), 90f, ship.getLocation(), moveDest)) {
						moveDirDisagree = true;
					}
				}
			}
		}
		// A retreating ship not yet in RetreatManeuver disagrees when its facing is outside the
		// 90-degree arc around the retreat vector.
		if (ship.isRetreating()) {
			boolean noCheck = false;
			if (this.ship.getAI() instanceof BasicShipAI) {
				BasicShipAI ai = (BasicShipAI) this.ship.getAI();
				noCheck = ai.getCurrentManeuver() instanceof RetreatManeuver;
			}
			if (!noCheck) {
				Vector2f retreatTarget = RetreatManeuver.getRetreatVector(ship.getLocation(), ship.getOwner(), CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getGoal());
				float angle = Misc.getAngleInDegrees(retreatTarget);
				if (!Misc.isInArc(ship.getFacing(), 90f, angle)) {
					moveDirDisagree = true;
				}
			}
		}

		// The zero-flux boost is added only when the engine boost is active and the minimum-flux
		// stat is above zero.
		float systemSpeed = maxSpeed;
		// zero-flux engine boost adds to the burn speed
		if (ship.getFluxTracker().isEngineBoostActive() && ship.getStats().getZeroFluxMinimumFluxLevel().getModifiedValue() > 0) {
			systemSpeed += ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		}

		// Charge-up distance at half speed over the in time, then full speed over the active time.
		// For example, speed 600, in 1, active 2 and radius 100 give range 300, speedRange 1200
		// and path 1600.
		float range = systemSpeed * 0.50f * system.getSpec().getIn();
		float speedRange = systemSpeed * system.getSpec().getActive();
		float path = range + speedRange + ship.getCollisionRadius();

		// Three seconds at burn speed; 600 gives 1800.
		float threatLookahead = systemSpeed * 3f;

		// In plus active duration (3 in the example); compared later against a target's remaining
		// overload or vent time.
		float maxBurnTime = system.getSpec().getIn() + system.getSpec().getActive();

		Vector2f targetLoc = null;
		// Reads the fleet order for this ship; only a combat-task order with a targeted task sets
		// targetLoc, and CAPTURE or AVOID tasks also set their flags.
		CombatFleetManager fleet = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		boolean capture = false;
		boolean avoid = false;
		if (fleet != null) {
			FleetAssignment2 f = fleet.getTaskManager(ship.isAlly()).getOrdersForFleetMember(fleet.getDeployedFleetMember(ship));
			if (f.getOrderType() == FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK && f.getTask() != null && f.getTask().getTarget() != null) {
				switch (f.getTask().getType()) {
					case CAPTURE:
						capture = true;
						break;
					case AVOID:
						avoid = true;
						break;
					default:
						break;
				}
				targetLoc = f.getTask().getTarget().getLocation();
			}
		}

		// Point threatLookahead units along the facing; it is the far end of the path for the
		// threat, blocking and centroid checks.
		Vector2f ahead = Utils.getUnitVector(this.ship.getFacing());
		ahead.scale(threatLookahead);
		Vector2f.add(ahead, this.ship.getLocation(), ahead);

		// ahead2 is built the same way and ends the forward segment used for the target's
		// lateral-distance test.
		Vector2f ahead2 = Utils.getUnitVector(this.ship.getFacing());
		ahead2.scale(threatLookahead);
		Vector2f.add(ahead2, this.ship.getLocation(), ahead2);

		boolean outsideRange = false;
		// True when the objective is beyond path plus 500; with path 1600 that is over 2100 units.
		if (targetLoc != null && Utils.getDistance(this.ship.getLocation(), targetLoc) > path + 500f) {
			outsideRange = true;
		}

		// The objective must sit inside a 10-degree arc around the facing; AVOID objectives never
		// count as in arc.
		boolean inArc = false;
		if (targetLoc != null && !avoid) {
			if (Utils.isInArc(
					this.ship.getFacing(), 10f, this.ship.getLocation(), targetLoc)) {
				inArc = true;
			}
		}

		// armorDamaged is true when front-arc armor is above 75% of the rating: 0.8 gives (0.8 −
		// 0.5) × 2 = 0.6, which exceeds 0.5.
		float frontArmor = this.ship.getArmorEvaluator().getArmorOnArc(this.ship.getFacing(), 90f);
		float armorFraction = frontArmor / this.ship.getArmorGrid().getArmorRating();
		boolean armorDamaged = Math.max(0f, (armorFraction - 0.5f)) * 2f > 0.5f;

		// Threshold is 150 hitpoints per step of the hull size ordinal; an ordinal of 4 gives 600.
		boolean hullDamaged = this.ship.getHitpoints() < this.ship.getHullSize().ordinal() * 150f;

		boolean isUnderThreat = false;
		int enemiesBlocking = 0;
		int ramBlocking = 0;
		int explosionBlocking = 0;

		// Fighters skip the threat, enemy, hulk and explosion checks, so for them these counts
		// stay zero.
		if (!ship.isFighter()) {
			float lookaheadTime = 2.50f;
			// Threat is measured along the path to the ahead point over a 2.5-second lookahead;
			// anything above 0.1 counts.
			float blocked = AITargetUtils.getThreatAlongPath(this.ship, target, this.ship.getLocation(), ahead, systemSpeed, lookaheadTime, threatLookahead);
			isUnderThreat = blocked > 0.1f;

			// minSize is the smallest hull that counts as blocking: one step from the ship's size
			// via getSmallerHullSize, another when armorDamaged is false and another when
			// hullDamaged is true.
			ShipAPI.HullSize minSize = AITargetUtils.getSmallerHullSize(this.ship.getHullSize());
			if (!armorDamaged) minSize = AITargetUtils.getSmallerHullSize(minSize);
			if (hullDamaged) minSize = AITargetUtils.getSmallerHullSize(minSize);

			boolean noSafeBlocking = false;
			// With no flameout risk, armorDamaged true and hullDamaged false, minSize comes from
			// getMinBlockingSize, and capital ships skip the arc-based enemy and hulk counts
			// entirely.
			if (!flameoutOnImpact && armorDamaged && !hullDamaged) {
				minSize = AITargetUtils.getMinBlockingSize(this.ship.getHullSize());
				if (this.ship.getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP) {
					noSafeBlocking = true; 
				}
			}

			// A station target, or having neither target nor objective, restores the arc checks;
			// the latter also sets minSize two steps below the ship's size.
			if (target != null && target.isStation()) {
				noSafeBlocking = false;
			}
			if (target == null && targetLoc == null) {
				noSafeBlocking = false;
				minSize = AITargetUtils.getSmallerHullSize(AITargetUtils.getSmallerHullSize(this.ship.getHullSize()));
			} 

			if (!noSafeBlocking) {
				enemiesBlocking = AITargetUtils.countEnemiesInArc(this.ship, ahead, 30f, threatLookahead, minSize, null);

			}

			// Nearby enemies are counted whatever noSafeBlocking says, over the lookahead plus the
			// collision radius plus 500.
			enemiesBlocking += Math.max(0, 
					AITargetUtils.countEnemiesNear(this.ship, ahead, 120f, 
							threatLookahead + this.ship.getCollisionRadius() + 500f) - 0);

			if (!noSafeBlocking) {
				// Counts only hulks that pass the base size filter inside a 30-degree arc within
				// threatLookahead.
				ramBlocking = AITargetUtils.countShipsInArc(
						this.ship, this.ship.getLocation(), this.ship.getFacing(), 30f, threatLookahead,
						new AITargetUtils.ShipFilter(minSize, true, true, false) {
							@Override
							public boolean accept(Ship ship, Vector2f point, Ship other) {
								if (super.accept(ship, point, other)) {
									if (other.isHulk()) {
										return true;
									}
								}
								return false;
							}

						});
			}			

			// Same hulk filter over the longer path + 1000 distance, counted only when the context
			// threat level is at most zero; only the no-target rule reads it.
			if (context.getThreatLevel() <= 0 && !noSafeBlocking) {
				explosionBlocking = AITargetUtils.countShipsInArc(
						this.ship, this.ship.getLocation(), this.ship.getFacing(), 30f, path + 1000f,
						new AITargetUtils.ShipFilter(minSize, true, true, false) {
							@Override
							public boolean accept(Ship ship, Vector2f point, Ship other) {
								if (super.accept(ship, point, other)) {
									if (other.isHulk()) {
										return true;
									}
								}
								return false;
							}

						});
			}

		}

		boolean engaged = false;
		if (this.ship.getAI() instanceof BasicShipAI) {
			BasicShipAI ai = (BasicShipAI) this.ship.getAI();
			engaged = ai.isEngaged();
		}

		// Blocking mass is compared with mass scaled by hull level; a 1000-mass ship at half hull
		// is blocked by 500 mass in the arc.
		boolean hullBlocking = false;
		if (!ship.isFighter() && (hullDamaged || !armorDamaged)) {
			float blocked = AITargetUtils.getMassInArc(this.ship, this.ship.getLocation(), this.ship.getFacing(), 30f, threatLookahead + this.ship.getCollisionRadius());
			hullBlocking = blocked >= this.ship.getMass() * this.ship.getHullLevel();
		}

		boolean enemiesBroadside = AITargetUtils.getBroadsideThreat(this.ship, this.ship.getFacing(), 210f, threatLookahead + this.ship.getCollisionRadius()) > 0f;

		// For systems that forbid turning, the ship must be stuck over 3 seconds at 95% of max
		// speed, and okToTurn needs stuckTime above zero; turning-allowed systems need only 75%
		// speed and may always turn.
		boolean noManeuvering = stuckTime > 3f && this.ship.getVelocity().length() >= this.ship.getMaxSpeed() * 0.95f;
		boolean okToTurn = stuckTime > 0f;
		if (system.getSpec().isTurningAllowed()) {
			noManeuvering = this.ship.getVelocity().length() >= this.ship.getMaxSpeed() * 0.75f;
			okToTurn = true;
		}

		ShipAIConfig config = configProvider.getConfig();

		// config.burnDriveIgnoreEnemies lets enemy counts be ignored, while hulks, mass, broadside
		// threat, allies and explosion range still block.
		boolean notBlocked = !isUnderThreat && (enemiesBlocking <= 0 || config.burnDriveIgnoreEnemies) && ramBlocking <= 0 && !hullBlocking;
		notBlocked = notBlocked && !enemiesBroadside;
		notBlocked = notBlocked && !isAllyBlocking();

		// isInExplosionRange returns false for a null target, so this only applies when a target
		// exists.
		if (isInExplosionRange(target)) {
			notBlocked = false;
		}

		boolean isStruckByWing = AITargetUtils.isStruckByWing(this.ship);
		// Being struck by a wing cancels the aggressive personality for the facing test further
		// down.
		boolean isAggressive = "aggressive".equals(AITargetUtils.getPersonalityId(this.ship));
		if (isStruckByWing) isAggressive = false;

		// The ternary binds last, so okToFlank is false only when isFlankedBy is true and no wing
		// has struck the ship; the call also refreshes fleetCentroid for the two checks below.
		boolean okToFlank = isFlankedBy(ahead, target) && !isStruckByWing ? false : true;

		// canFire records that the flank check vetoed; activation can still follow through the
		// centroid override below, and updateWhileActive then does not end the burn for that same
		// veto.
		canFire = okToFlank == false;

		// isCentroidAhead is true when fleetCentroid is nearer the ship than the ahead point is,
		// with slack of 10% of the lookahead, and it overrides the flank veto.
		boolean onSameSideAsAlly = isCentroidAhead(ahead, threatLookahead);
		boolean onSideOppositeAlly = isCentroidBehind(ahead, threatLookahead);

		if (onSameSideAsAlly) {
			okToFlank = true;
		}

		// An objective outside the 10-degree arc allows activation only under RUN_QUICKLY with a
		// clear path; otherwise the evaluation ends here.
		if (targetLoc != null && !inArc) {
			if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.RUN_QUICKLY) && notBlocked) {
				if (okToFlank) {
					activateSystem();
					return;
				}
			}
			return;
		}

		// Any AVOID task within 4000 units that lies inside the 10-degree arc ahead blocks every
		// later rule.
		for (CombatTask task : CombatEngine.getInstance().getTaskManager(
				ship.getOriginalOwner(), ship.isAlly()).getAllTasks()) {
			if (task.getTarget() != null) {
				if (task.getType() == CombatTask.CombatTaskType.AVOID) {
					Vector2f dest = task.getTarget().getLocation();
					float dist = Misc.getDistance(ship.getLocation(), dest);
					if (dist <= 4000f) {
						if (Utils.isInArc(
								ship.getFacing(), 10f, ship.getLocation(), dest)) {
							return;
						}
					}
				}
			}
		}
		
		// Burn toward a distant objective straight ahead, only while not engaged and already near
		// top speed.
		if (targetLoc != null && outsideRange && inArc && 
				!moveDirDisagree && !engaged &&
						noManeuvering && notBlocked && okToFlank) {
			activateSystem();
			return;
		}

		boolean noSelfManeuvering = false;
		// Heading tolerance of 5 degrees, widened to 30 when the approach check on the target
		// fails.
		float checkThreshold = 5f;
		if (target != null) {
			ApproachCheck strike = new ApproachCheck();
			strike.evaluate(ship, target, ship.getCollisionRadius() + 100f);
			if (!strike.isValid()) {
				checkThreshold = 30f;
			}
		}

		// True when there is no desired facing (Float.MAX_VALUE) and the ship is not retreating,
		// or when the desired facing is within checkThreshold of the current one.
		noSelfManeuvering = (movementState.getDesiredFacing() == Float.MAX_VALUE && !ship.isRetreating()) ||
							movementState.getDesiredFacing() != Float.MAX_VALUE && 
					 Utils.getAngleDiff(movementState.getDesiredFacing(), ship.getFacing()) < checkThreshold;

		if (moveDirDisagree) noSelfManeuvering = false;

		if (target != null) {
			targetAngleDiff = Misc.getAngleDiff(this.ship.getFacing(), 
					Misc.getAngleInDegrees(this.ship.getLocation(), target.getLocation()));
		}
		
		// With no target, no threat and no objective, or an objective straight ahead and far off,
		// burn when the path, including hulks out to path + 1000, is clear.
		if (target == null && context.getThreatLevel() <= 0 &&
				noSelfManeuvering &&
				(targetLoc == null || inArc && outsideRange) &&
				explosionBlocking <= 0 &&
				notBlocked && okToFlank && noManeuvering && !engaged) {
			activateSystem();
			return;
		}

		if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.RUN_QUICKLY) && notBlocked) {
			if (okToFlank) {
				activateSystem();
				return;
			}
		}

		if (ship.isRetreating() && noManeuvering && notBlocked && okToFlank && noSelfManeuvering) {
			activateSystem();
			return;
		}

		// Target-based rules; CAPTURE objectives allow them only when the context is free to
		// engage.
		if (target != null && !target.isHulk() && (!capture || context.isFreeToEngage())) {
			// don't burn while the current maneuver wants a clearly different heading
			if (this.ship.getAI() instanceof BasicShipAI) {
				// The heading tolerance for these maneuvers is 20 degrees.
				Maneuver current = ((BasicShipAI) this.ship.getAI()).getCurrentManeuver();
				if (current instanceof FormationManeuver
						|| current instanceof ApproachManeuver
						|| current instanceof RetreatManeuver
						|| current instanceof EscortTargetManeuverV3) {
					float desiredFacing = movementState.getDesiredFacing();
					if (desiredFacing != Float.MAX_VALUE && Utils.getAngleDiff(this.ship.getFacing(), desiredFacing) > 20f) {
						return;
					}
				}
			}

			boolean nonCombat = this.ship.isNonCombat(true);
			boolean targetNonCombat = target.getVariant().isNonCombat();
			// Unless isCentroidBehind holds, a non-combat ship, or a ship over 75% flux facing a
			// combat target, does not burn at it.
			if (!onSideOppositeAlly && (nonCombat || !targetNonCombat && this.ship.getFluxLevel() > 0.75f)) return;
			if (hullDamaged && !armorDamaged) return;
			if (!okToTurn) return;

			boolean lowFlux = this.ship.getFluxLevel() <= 0.35f;
			boolean targetHighFlux = target.getFluxLevel() >= 0.75f;
			// Either flux below 0.65 and at least 0.2 under the target's (0.4 against 0.7 passes),
			// or no flux at all.
			boolean hasAdvantage = this.ship.getFluxLevel() < 0.65f &&
					this.ship.getFluxLevel() < target.getFluxLevel() - 0.20f ||
					this.ship.getFluxLevel() <= 0f;
			boolean targetBiggerComparable = target.getHullSize().ordinal() > this.ship.getHullSize().ordinal() && !targetNonCombat;
			// True when the target is smaller than the ship or is non-combat.
			boolean targetSmallComparable = !(target.getHullSize().ordinal() >= this.ship.getHullSize().ordinal() && !targetNonCombat);
			boolean targetSmaller = target.getHullSize().ordinal() < this.ship.getHullSize().ordinal();
			boolean targetSameComparable = target.getHullSize().ordinal() == this.ship.getHullSize().ordinal() && !targetNonCombat;

			float dist = Utils.getDistance(this.ship.getLocation(), target.getLocation());
			// Three quarters of the summed collision radii, used as the contact distance in the
			// range bands.
			float shipSize = (this.ship.getCollisionRadius() + target.getCollisionRadius()) * 0.75f;
			AITargetUtils.predictIntercept(
					this.ship, this.ship.getAimAccuracy(), target, systemSpeed);
			Vector2f to = target.getLocation();

			// Arc of 35 degrees, or 60 when the approach check failed.
			boolean inFrontArc = Utils.isInArc(
					this.ship.getFacing(), 
					30f + checkThreshold, 
					this.ship.getLocation(), to);

			// True inside the band from 25% to 70% of path; with path 1600 that is 400 to 1120
			// units.
			boolean targetTooFar = dist > path * 0.25f;
			boolean inClosingRange = dist <= path * 0.7f;
			boolean notCatchup = targetTooFar && inClosingRange;

			// The target must sit beside the forward segment, at least 1.3 × shipSize off it and
			// under 0.75 × engage range + shipSize, and within the 160-degree arc.
			boolean inFlankingPosition = false;
			float lateralDist = Utils.getDistance(GeometryUtils.getClosestPointOnSegment(this.ship.getLocation(), ahead2, to), to);
			if (lateralDist > shipSize * 1.3f && lateralDist < this.attackModule.getEngageRange() * 0.75f + shipSize) {
				if (Utils.isInArc(this.ship.getFacing(), 160f, this.ship.getLocation(), to)) {
					inFlankingPosition = true;
				}
			}

			// diff points from the target to the ship; a dot product below −0.35 means the
			// target's facing is more than about 110 degrees from that direction.
			Vector2f diff = Vector2f.sub(this.ship.getLocation(), target.getLocation(), new Vector2f());
			Utils.normalize(diff);
			float dot = Vector2f.dot(diff, Utils.getUnitVector(target.getFacing()));
			boolean targetFacingMe = false;
			if (dot < -0.35f) targetFacingMe = true;
			// Wing strikes or aggression loosen the test to dot below 0.3, about 73 degrees,
			// except for a frigate facing a capital.
			if ((isStruckByWing || isAggressive) && dot < 0.3f && (!target.isCapital() || !this.ship.isFrigate())) {
				targetFacingMe = true;
			}

			TargetInfo targetInfo = context.getTargetInfo(target);
			boolean ifTargetHasLockOn = AITargetUtils.hasLockOn(target, this.ship);

			// A combat-capable capital target counts as having a lock-on regardless of hasLockOn.
			if (target.isCapital() && !target.isNonCombat(false)) {
				ifTargetHasLockOn = true;
			}
			if (ifTargetHasLockOn) {
				float angle = Misc.getAngleInDegrees(target.getLocation(), this.ship.getLocation());
				float limit = 30f;
				// The lock is dropped when the target faces more than 30 degrees off the line to
				// the ship and the ship is at least its size, or more than 120 degrees off and the
				// ship is at most one size smaller.
				if (Misc.getAngleDiff(target.getFacing(), angle) > limit &&
							this.ship.getHullSize().ordinal() >= target.getHullSize().ordinal()) {
					ifTargetHasLockOn = false;
				} else if (Misc.getAngleDiff(target.getFacing(), angle) > limit + 90f &&
						this.ship.getHullSize().ordinal() >= target.getHullSize().ordinal() - 1) {
					ifTargetHasLockOn = false;
				}
			}

			// Size pairings where the ship outclasses the target also drop the lock, as does a
			// wing strike when the ship is at least one size larger and its hull is not damaged.
			if (this.ship.isCapital() && !hullDamaged && (target.isFrigate() || target.isFighter())) {
				ifTargetHasLockOn = false;
			}
			if (this.ship.isCapital() && armorDamaged && target.isDestroyer()) {
				ifTargetHasLockOn = false;
			}
			if (this.ship.isCruiser() && armorDamaged && target.isFrigate()) {
				ifTargetHasLockOn = false;
			}
			if (this.ship.isCruiser() && target.isFighter()) {
				ifTargetHasLockOn = false;
			}
			if (isStruckByWing && !hullDamaged && this.ship.getHullSize().ordinal() - 1 >= target.getHullSize().ordinal()) {
				ifTargetHasLockOn = false;
			}

			// A vent or overload outlasting the burn drops the lock: with maxBurnTime 3, a
			// 5-second overload clears it.
			if (target.getFluxTracker().isOverloadedOrVenting()) {
				float timer = 0f;
				if (target.getFluxTracker().isVenting()) {
					timer = target.getFluxTracker().getTimeToVent();
				} else if (target.getFluxTracker().isOverloaded()) {
					timer = target.getFluxTracker().getOverloadTimeRemaining();
				}
				if (timer > maxBurnTime) ifTargetHasLockOn = false;
			}

			// Target threat range is compared with the engage range at ±10%; carriers always count
			// as stronger and never as weaker.
			boolean strongerThanEngageThreshold = targetInfo.getThreatRange() > this.attackModule.getEngageRange() * 1.1f;
			strongerThanEngageThreshold = strongerThanEngageThreshold | (target != null && target.isCarrier());
			boolean weakerThanEngageThreshold = targetInfo.getThreatRange() < this.attackModule.getEngageRange() * 0.9f;
			if (target != null && target.isCarrier()) weakerThanEngageThreshold = false;
			// The gap minus shipSize must exceed 1.2 × engage range.
			boolean outOfCavalierRange = dist - shipSize > this.attackModule.getEngageRange() * 1.2f;
			boolean targetMuchFaster = target.getMaxSpeed() > this.ship.getMaxSpeed() + 5;
			boolean closing = AITargetUtils.getRelativeSpeed(
					this.ship, target) < -0f;

			// Armor advantage needs over 1.2 times the target's rating against a same-size combat
			// target.
			float armorComparison = 1.2f;
			boolean hasArmorAdvantage = this.ship.getArmorGrid().getArmorRating() > target.getArmorGrid().getArmorRating() * armorComparison && targetSameComparable;
			boolean isFlanking = !hullDamaged && hasAdvantage &&
					(targetSmallComparable || hasArmorAdvantage || targetFacingMe);
			// Flanking is cancelled when the target is within 1.2 × engage range and weaker than
			// the engage threshold.
			if (!outOfCavalierRange && weakerThanEngageThreshold) {
				isFlanking = false;
			}

			// Distance bands: with lookahead 1800 and shipSize 150, far is beyond 1950 and
			// half-lookahead is beyond 1050.
			boolean targetIsFarAway = dist > threatLookahead + shipSize;
			boolean targetOutsideHalfLookahead = dist > threatLookahead * 0.5f + shipSize;
			boolean targetIsFarFarAway = dist > path + shipSize + this.attackModule.getEngageRange() * 0.5f;

			boolean genericCriteria = target != null && !target.isHulk() && !moveDirDisagree &&
							 !this.ship.isRetreating();

			if (genericCriteria) {
				// Burn into a flanking position against a bigger target, or at random about 5% of
				// the time, while in the closing band.
				if ((targetBiggerComparable || (float) Math.random() > 0.95f)
						&& notCatchup && inFlankingPosition && notBlocked && okToFlank) {
					activateSystem();
					return;
				}

				// A target holding a lock that is not facing-me, and not very far away, ends the
				// evaluation and skips the rules below, including the final shield rule.
				if (ifTargetHasLockOn && !targetFacingMe && !targetIsFarFarAway) {
					return;
				}

				if ((isFlanking || targetIsFarFarAway && lowFlux) && targetIsFarAway && inFrontArc && notBlocked && okToFlank) {
					// DO_NOT_BACK_OFF is set for 5 seconds so the ship keeps pressing after the
					// burn.
					aiFlags.setFlag(ShipwideAIFlags.AIFlags.DO_NOT_BACK_OFF, 5f);
					activateSystem();
					return;
				}

				if (isFlanking && (targetSameComparable && lowFlux && targetHighFlux || targetSmaller)
						&& (targetIsFarAway || targetOutsideHalfLookahead && targetSmallComparable && armorDamaged && !hullDamaged)
						&& inFrontArc && notBlocked && okToFlank) {
					activateSystem();
					return;
				}

				if (targetSameComparable && lowFlux && targetHighFlux && notCatchup && inFlankingPosition &&
						notBlocked && okToFlank) {
					activateSystem();
					return;
				}

				if (isFlanking && outOfCavalierRange && strongerThanEngageThreshold && (targetMuchFaster || closing)
						&& !targetBiggerComparable && inFrontArc && targetOutsideHalfLookahead
						&& (notBlocked || targetSmaller) && notBlocked && okToFlank) {
					activateSystem();
					return;
				}
			}

			// Last resort: an enemy within 1000, a known ally centroid and weak defenses (none, no
			// or off shield, flux over 0.95, or the shield arc missing the direction
			// Utils.getAngle gives for allyCentroid).
			if (targetTracker.hasTargetWithin(
					1000f, new EvaluationData.TargetFilter()) &&
					allyCentroid != null &&
					(ship.hasNoDefenses() || ship.getShield() == null ||
							ship.getShield().isOff() ||
							ship.getFluxLevel() > 0.95f ||
							!Utils.inRange(ship.getShield().getFacing(), ship.getShield().getArc(), 
									Utils.getAngle(allyCentroid)))
						&& notBlocked && okToFlank) {
				activateSystem();
				return;
			}
		}
	}
	
	// issuing USE_SYSTEM while the system is on turns it off
	private void activateSystemIfReady() {
		// Sends the command only while the system is active and not in the OUT, IDLE or COOLDOWN
		// states, which leaves IN and ACTIVE; in any other state it does nothing.
		if (!system.isActive()) return;
		if (system.getState() == ShipSystemAPI.SystemState.OUT) return;
		if (system.getState() == ShipSystemAPI.SystemState.IDLE) return;
		if (system.getState() == ShipSystemAPI.SystemState.COOLDOWN) return;

		ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
	}

	private void activateSystem() {
		// Guard so that this method can only switch the system on, never toggle it off.
		if (system.isActive()) return;
		ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.USE_SYSTEM, null));
	}

	public BaseShipSystem getSystem() {
		return system;
	}
	
	/**
	 * Runs on every update while the system is active; on each systemTimer tick after the first 3
	 * seconds it applies shut-off rules and sends USE_SYSTEM at the first that holds.
	 */
	public void updateWhileActive(float amount,
			Vector2f allyCentroid, Vector2f enemyCentroid,
			Ship target) {

		activeTime += amount;

		systemTimer.advance(amount * 2f);
		if (systemTimer.intervalElapsed()) {
			// The first 3 seconds of a burn are never interrupted.
			if (activeTime <= 3f) return;

			// For systems that forbid turning, a target bearing more than 45 degrees from the
			// recorded targetAngleDiff ends the burn: 10 recorded and 70 now gives 60.
			if (target != null) {
				float angle = Misc.getAngleInDegrees(this.ship.getLocation(), target.getLocation());
				angle = Misc.getAngleDiff(this.ship.getFacing(), angle);
				if (!system.getSpec().isTurningAllowed() &&
						Misc.getAngleDiff(angle, targetAngleDiff) > 45f) {
					activateSystemIfReady();
					return;
				}
			}

			// A turning-allowed burn with no urgent or backing-off flags ends when the ship nears
			// top speed but closes on the target slowly; at speed 500 that means relative speed
			// under 100.
			if (target != null) {
				if (!ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.RUN_QUICKLY) && 
					!ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.BACK_OFF) &&
						!ship.isRetreating()) {
					if (system.getSpec().isTurningAllowed()) {
						if (AITargetUtils.getRelativeSpeed(this.ship, target) < this.ship.getVelocity().length() * 0.20f) {
							if (this.ship.getVelocity().length() >= this.ship.getMaxSpeed() * 0.9f) {
								activateSystemIfReady();
								return;
							}
						}
					}
				}
			}
			// Without a target, the burn ends after 10 seconds.
			if (target == null && activeTime > 10f) {
				activateSystemIfReady();
				return;
			}


			boolean struckByWing = AITargetUtils.isStruckByWing(this.ship);

			float systemSpeed = maxSpeed;
			if (ship.getFluxTracker().isEngineBoostActive() && ship.getStats().getZeroFluxMinimumFluxLevel().getModifiedValue() > 0) {
				systemSpeed += ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
			}

			// Shut-off checks look two seconds ahead, shorter than the three used for activation.
			float threatRadius = systemSpeed * 2f;

			Vector2f ahead = Utils.getUnitVector(this.ship.getFacing());
			ahead.scale(threatRadius);
			Vector2f.add(ahead, this.ship.getLocation(), ahead);

			// These read the fleetCentroid left by the previous isFlankedBy call, since the call
			// below comes later.
			boolean onSameSideAsAlly = isCentroidAhead(ahead, threatRadius);
			boolean onSideOppositeAlly = isCentroidBehind(ahead, threatRadius);

			Vector2f ahead2 = Utils.getUnitVector(this.ship.getFacing());
			// The flank test uses a point 100 units behind the ship when isUnderThreat holds,
			// otherwise one just past the bow.
			if (isUnderThreat()) {
				ahead2.scale(-100f);
			} else {
				ahead2.scale(this.ship.getCollisionRadius() + 300f);
			}
			Vector2f.add(ahead2, this.ship.getLocation(), ahead2);

			boolean okToFlank = isFlankedBy(ahead2, target) && !struckByWing ? false : true;
			if (onSameSideAsAlly || onSideOppositeAlly) {
				okToFlank = true;
			}

			// Flanking ends the burn only if the idle pass had not already recorded a flank veto.
			if (!canFire && !okToFlank) {
				activateSystemIfReady();
				return;
			}


			float frontArmor = this.ship.getArmorEvaluator().getArmorOnArc(this.ship.getFacing(), 90f);
			float armorFraction = frontArmor / this.ship.getArmorGrid().getArmorRating();
			boolean armorDamaged = Math.max(0f, (armorFraction - 0.5f)) * 2f > 0.5f;

			boolean hullDamaged = this.ship.getHitpoints() < this.ship.getHullSize().ordinal() * 150f;

			boolean isUnderThreat = false;
			int enemiesBlocking = 0;
			int ramBlocking = 0;

			if (!ship.isFighter()) {
				float lookAheadTime = 1.5f;
				float blocked = AITargetUtils.getThreatAlongPath(this.ship, target, this.ship.getLocation(), ahead, systemSpeed, lookAheadTime, threatRadius);
				isUnderThreat = blocked > 0.1f;

				ShipAPI.HullSize minSize = AITargetUtils.getSmallerHullSize(
						this.ship.getHullSize());
				if (!armorDamaged) minSize = AITargetUtils.getSmallerHullSize(minSize);
				if (hullDamaged) minSize = AITargetUtils.getSmallerHullSize(minSize);

				// Same blocking model as update, over shorter ranges and without the
				// noSafeBlocking exemptions.
				enemiesBlocking = AITargetUtils.countEnemiesInArc(this.ship, ahead, 30f, threatRadius * 0.5f, minSize, null);
				enemiesBlocking += Math.max(0, 
						AITargetUtils.countEnemiesNear(this.ship, ahead, 120f, 
								threatRadius + this.ship.getCollisionRadius() + 500f) - 0);

				ramBlocking = AITargetUtils.countShipsInArc(this.ship, this.ship.getLocation(), this.ship.getFacing(), 30f, threatRadius * 0.75f,
						new AITargetUtils.ShipFilter(minSize, true, true, false) {
							@Override
							public boolean accept(Ship ship, Vector2f point, Ship other) {
								if (super.accept(ship, point, other)) {
									if (other.isHulk()) {
										return true;
									}
								}
								return false;
							}
						});
				
			}

			int ramming = 0;
			if (!ship.isFighter() && (hullDamaged || !armorDamaged)) {
				float blocked = AITargetUtils.getMassInArc(this.ship, this.ship.getLocation(), this.ship.getFacing(), 30f, threatRadius * 0.5f + this.ship.getCollisionRadius());
				ramming = blocked >= this.ship.getMass() * this.ship.getHullLevel() ? 1 : 0;
			}

			boolean targetInRange = AITargetUtils.getBroadsideThreat(this.ship, this.ship.getFacing(), 210f, threatRadius + this.ship.getCollisionRadius()) > 0f;

			ShipAIConfig config = configProvider.getConfig();

			// Any blocker, including broadside threat, explosion range or an ally, ends the burn.
			boolean notBlocked = !isUnderThreat && (enemiesBlocking <= 0 || config.burnDriveIgnoreEnemies) && ramBlocking <= 0 && ramming <= 0 && !targetInRange;
			notBlocked = notBlocked && !isAllyBlocking();

			if (isInExplosionRange(target)) {
				notBlocked = false;
			}

			if (!notBlocked) {
				activateSystemIfReady();
				return;
			}
		}
	}

	/**
	 * Looks for a same-owner warship at least as large whose gap is under 1000 units, that roughly
	 * faces this ship, and whose forward arc the next burn steps cross; the first match returns
	 * true.
	 */
	public boolean isAllyBlocking() {
		if (ship.isFighter()) return false;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship temp : ships) {
			if (temp == ship) continue;
			if (temp.getOwner() != ship.getOwner()) continue;
			if (temp.getHullSize().ordinal() < ship.getHullSize().ordinal()) continue;
			if (temp.isStationModule()) continue;
			if (temp.isHulk()) continue;
			if (temp.isShuttlePod()) continue;
			if (temp.isDrone()) continue;
			if (temp.isFighter()) continue;

			float dist = Misc.getDistance(temp.getLocation(), ship.getLocation()) - temp.getCollisionRadius() - ship.getCollisionRadius();
			if (dist > 1000f) continue;
			// minAngle falls from 180 at gap 0 to 160 at gap 1000; pairs whose two off-axis angles
			// sum above it are ignored.
			float minAngle = 180f - dist / 1000f * 20f;
			if (Misc.getAngleDiff(ship.getFacing(),
					Misc.getAngleInDegrees(ship.getLocation(), temp.getLocation())) +
				Misc.getAngleDiff(temp.getFacing(), 
						Misc.getAngleInDegrees(temp.getLocation(), ship.getLocation())) > minAngle) {
				continue;	
			}

			// Tests three positions, 0, maxSpeed and 2 × maxSpeed units along the facing, against
			// arcs of 60, 45 and 30 degrees around the ally's facing.
			Vector2f sim = new Vector2f(ship.getLocation());
			Vector2f vel = Misc.getUnitVectorAtDegreeAngle(ship.getFacing());
			vel.scale(maxSpeed);
			for (int i = 0; i < 3; i++) {
				float angleToSim = Misc.getAngleInDegrees(temp.getLocation(), sim);
				if (Utils.inRange(
						temp.getFacing(), 60f - i * 15f, angleToSim)) {
					return true;
				}
				Vector2f.add(sim, vel, sim);
			}
		}
		return false;
	}
	
	/**
	 * True when enemy strength within 1000 units in the 150-degree forward arc is at least half
	 * the ship's own strength.
	 */
	public boolean isUnderThreat() {
		float maxMod = 0.5f;
		float threshold = AITargetUtils.getEnemyStrengthInArc(
				this.ship, this.ship.getLocation(), this.ship.getFacing(), 150f, 1000f, true, true);
		if (threshold >= AITargetUtils.getShipStrength(this.ship,
				true) * maxMod) {
			return true;
		}
		return false;
	}

	/**
	 * Weighted centroid of the qualifying enemies other than the target; reset to null by each
	 * isFlankedBy call and left null when no enemy weighs in.
	 */
	protected Vector2f fleetCentroid = null;
	/**
	 * Gathers nearby enemies weighted by size, then reports a flank when some enemy other than the
	 * target lies well off the line from their centroid toward this ship.
	 */
	public boolean isFlankedBy(Vector2f position, Ship target) {
		fleetCentroid = null;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		List<Ship> enemies = new ArrayList<>();
		
		Vector2f avg = new Vector2f();
		float totalWeight = 0;
		
		for (Ship s : ships) {
			if (s.getOwner() == this.ship.getOwner()) continue;

			// Only wing leaders stand for a fighter wing; drones, modules, hulks and pods are
			// skipped.
			if (s.isFighter() &&
					s.getWing() != null && !s.getWing().isLeader(s)) continue;

			if (s.isStationModule()) continue;

			if (s.isHulk()) continue;

			if (s.isShuttlePod()) continue;

			if (s.isDrone()) {
				Object custom = s.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.DRONE_MOTHERSHIP);
				if (custom != null && (custom instanceof Ship)) {
					Ship mothership = (Ship) custom;
					float range = mothership.getCollisionRadius() + 300f;
					if (Utils.getDistance(
							s.getLocation(), mothership.getLocation()) < range) {
					}
				}
				continue;
			}

			// Fighters are skipped when their source ship is pulling them back nearby, or when
			// close to a frigate (750) or destroyer (1250).
			if (s.isFighter() && s.getWing() != null) {
				Ship source = s.getWing().getSourceShip();
				if (source != null) {
					if (Utils.getDistance(s.getLocation(), source.getLocation()) < 
													source.getCollisionRadius() + 700f) {
						if (source.isPullBackFighters()) {
							continue;
						}
					}
				}
				float dist = Utils.getDistance(position, s.getLocation()) - this.ship.getCollisionRadius();
				if (this.ship.isFrigate() && dist < 750f) continue;
				if (this.ship.isDestroyer() && dist < 1250f) continue;
			}


			// Counts hulls at most two sizes below the ship, destroyers, or parts of a station,
			// that are targetable and within 2200 units of position.
			if ((s.getHullSize().ordinal() >= this.ship.getHullSize().ordinal() - 2 || 
						s.isDestroyer()) || 
									s.getParentStation() != null) {
				if (s.isTargetable()) {
					if (this.ship.getOwner() != s.getOwner()) {
						if (s.getOwner() != 100) {
							if (Utils.getDistance(position, s.getLocation()) < 2200f) {
								enemies.add(s);

								float weight = Misc.getSizeNum(s.getHullSize());
								totalWeight += weight;
								avg.x += s.getLocation().x * weight;
								avg.y += s.getLocation().y * weight;
							}
						}
					}
				}
			}
		}

		// The target joins the set even when the filters above left it out.
		if (target != null && !enemies.contains(target)) {
			enemies.add(target);

			float weight = Misc.getSizeNum(target.getHullSize());
			totalWeight += weight;
			avg.x += target.getLocation().x * weight;
			avg.y += target.getLocation().y * weight;
		}

		// weighted centroid of the other enemies, without the target
		if (totalWeight > 0) {
			fleetCentroid = new Vector2f(avg);
			float tw = 0;
			if (target != null) {
				float weight = Misc.getSizeNum(target.getHullSize());
				tw = weight;
				fleetCentroid.x -= target.getLocation().x * weight;
				fleetCentroid.y -= target.getLocation().y * weight;
			}
			// Divides by the weight of the other enemies only, matching the sums after the
			// target's share was removed.
			fleetCentroid.x /= totalWeight - tw;
			fleetCentroid.y /= totalWeight - tw;
		}

		if (totalWeight == 0) {
			return false;
		}

		avg.x /= totalWeight;
		avg.y /= totalWeight;

		// Without a given target, the first collected enemy is used as the reference.
		if (target == null && !enemies.isEmpty()) {
			target = enemies.get(0);
		}

		if (target == null) {
			return false;
		}
		
		// arc is the angle between centroid→enemy and enemy→ship: centroid at origin and enemy at
		// (100,0) give 0 for a ship at (200,0) and 90 for one at (100,100), which counts as
		// flanked.
		float maxArc = 0f;
		for (Ship ship : enemies) {
			if (ship == target) continue;
			float targetLine = Misc.getAngleInDegrees(
					avg,
					ship.getLocation());
			float enemyLine = Misc.getAngleInDegrees(
					ship.getLocation(), this.ship.getLocation());	
			float arc = Utils.getAngleDiff(targetLine, enemyLine);
			if (arc > maxArc) maxArc = arc;
		}

		// A flank is ignored while the current maneuver's target is out of range.
		if (maxArc > 60f) {
			if (isTargetOutOfRange()) return false;
			return true;
		}
		return false;
	}

	/**
	 * True when a target below 33% hull is within its explosion radius plus a buffer and inside
	 * the 60-degree forward arc.
	 */
	public boolean isInExplosionRange(Ship target) {
		if (target != null && target.getHullLevel() < 0.33f) {
			// Grows from 0 at 33% hull to 1 at zero hull; 16.5% hull gives 0.5.
			float chargeFactor = 1f - target.getHullLevel() / 0.33f;

			float buffer = 200f;
			// The buffer doubles to 400 without working shields; a short system cooldown adds 100
			// per hull-size step above ordinal 2.
			if (ship.getShield() == null || ship.getFluxLevel() > 0.95f || ship.getShield().isOff()) {
				buffer = 400f;
			}
			if (system.getCooldown() <= 1f) {
				buffer += 100f * (ship.getHullSize().ordinal() - 2);
			}

			// Only the buffer scales with charge: at 0.5 charge a 400 buffer adds 200 units.
			float mult = chargeFactor;
			float range = ship.getCollisionRadius() + DamagingExplosionSpec.getShipExplosionRadius(target) + buffer * mult;
			float dist = Misc.getDistance(ship.getLocation(), target.getLocation());
			boolean inForwardArc = Misc.isInArc(ship.getFacing(), 60f, ship.getLocation(), target.getLocation());
			if (dist < range && inForwardArc) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when fleetCentroid is nearer the ship than position, plus 10% of threshold; with
	 * threshold 1800 the slack is 180.
	 */
	public boolean isCentroidAhead(Vector2f position, float threshold) {
		if (fleetCentroid != null &&
				Misc.getDistance(fleetCentroid, ship.getLocation()) < 
						Misc.getDistance(fleetCentroid, position) + threshold * 0.1f) {
			return true;
		}
		return false;
	}
	/**
	 * Stricter than isCentroidAhead: the ship must be nearer by more than 60% of threshold, 1080
	 * units for 1800.
	 */
	public boolean isCentroidBehind(Vector2f position, float threshold) {
		if (fleetCentroid != null &&
				Misc.getDistance(fleetCentroid, ship.getLocation()) < 
						Misc.getDistance(fleetCentroid, position) - threshold * 0.6f) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a BasicShipAI that is not backing off, whose strafe or intercept maneuver
	 * targets a ship beyond the maneuver range plus a buffer.
	 */
	public boolean isTargetOutOfRange() {
		if (!(ship.getAI() instanceof BasicShipAI)) return false;

		BasicShipAI ai = (BasicShipAI) ship.getAI();
		if (ai.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.BACKING_OFF)) return false;
		if (ai.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.BACK_OFF)) return false;

		Ship target = null;
		// The default 100000 applies when MANEUVER_RANGE_FROM_TARGET holds no Float.
		float range = 100000f;
		if (ai.getCurrentManeuver() instanceof StrafeTargetManeuverV2) {
			StrafeTargetManeuverV2 strafe = (StrafeTargetManeuverV2) ai.getCurrentManeuver();
			if (strafe.getTarget() instanceof Ship) {
				target = (Ship) strafe.getTarget();
				Object custom = ai.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_RANGE_FROM_TARGET);
				if (custom != null && custom instanceof Float) {
					range = (Float) custom;
				}
			}
		} else if (ai.getCurrentManeuver() instanceof InterceptManeuver) {
			InterceptManeuver maneuver = (InterceptManeuver) ai.getCurrentManeuver();
			if (maneuver.getTarget() instanceof Ship) {
				target = (Ship) maneuver.getTarget();
				Object custom = ai.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_RANGE_FROM_TARGET);
				if (custom != null && custom instanceof Float) {
					range = (Float) custom;
				}
			}
		}

		if (target != null) {
			float dist = Misc.getDistance(this.ship.getLocation(), target.getLocation());
			// The buffer grows from 100 to the collision radius plus 100 when relative speed is at
			// least 10.
			float buffer = 100f;
			if (AITargetUtils.getRelativeSpeed(this.ship, target) >= 10f) {
				buffer = this.ship.getCollisionRadius() + 100f;
			}
			if (dist > range + buffer) {
				return true;
			}
		}
		return false;
	}

}
