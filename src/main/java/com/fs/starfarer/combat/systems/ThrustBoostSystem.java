/*
 * Ship system whose state lives in boostPhase: null when idle, ACCELERATING after useSystem, and
 * SLOWING_DOWN after systemDeactivated. During the slowdown, advanceImpl keeps the ship's speed
 * and turn rate clamped until they fall back within their unboosted limits, then returns to null.
 * isActive reports true in both phases, so the system counts as active through the slowdown. A
 * collision during acceleration can flame out the engine and end the boost at once.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

public class ThrustBoostSystem extends BaseShipSystem {

	private static enum BoostPhase {ACCELERATING, SLOWING_DOWN}
	private BoostPhase boostPhase = null;

	public ThrustBoostSystem(Ship ship, ShipSystemDefinition spec) {
		super(ship, spec);
	}

	@Override
	public void advanceImpl(float amount) {
		// The charge tracker is stepped every frame, before the phase logic runs.
		chargeTracker.advanceState();
		if (boostPhase == BoostPhase.ACCELERATING) {
			// A disabled engine during the boost makes canBeActivated false, which deactivates the
			// charge.
			if (!this.canBeActivated()) {
				getChargeTracker().deactivate();
			}
		} else if (boostPhase == BoostPhase.SLOWING_DOWN) {
			String id = getStatModId();
			MutableShipStats s = ship.getStats();
			// Removing this system's modifiers first means the limits read below are the ship's
			// normal ones, not the boosted values.
			s.getMaxSpeed().unmodify(id);
			s.getMaxTurnRate().unmodify(id);
			
			float vel = ship.getVelocity().length();
			float maxSpeed = s.getMaxSpeed().getModifiedValue();
			
			float turn = Math.abs(ship.getAngularVelocity());
			float maxTurn = s.getMaxTurnRate().getModifiedValue();
			
			// keep decelerating until speed and turn rate are back within their normal limits
			if (!ship.isEngineDisabled() && ((vel > maxSpeed && spec.isClampMaxSpeedAfter()) ||
											 (turn > maxTurn && spec.isClampTurnRateAfter()))) {
				// Only an over-speed ship is sent the ACCELERATE command; a turn rate that is
				// still too high just keeps the phase alive.
				if (vel > maxSpeed && spec.isClampMaxSpeedAfter()) {
					ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null, true));
				}
			} else {
				// Reached when the engine is disabled, or when each clamp the spec enables is
				// already satisfied.
				boostPhase = null;
			}
		}
	}
	
	@Override
	public boolean canBeActivated() {
		// Needs both the base checks and a working engine.
		if (!super.canBeActivated()) return false;
		if (!ship.isEngineDisabled()) {
			return true;
		}
		return false;
	}
	

	@Override
	public void useSystem() {
		boostPhase = BoostPhase.ACCELERATING;
	}

	@Override
	public boolean isActive() {
		if (boostPhase != null) {
			return true;
		}
		return false;
	}

	@Override
	public void systemDeactivated() {
		super.systemDeactivated();
		boostPhase = BoostPhase.SLOWING_DOWN;
	}

	@Override
	public void notifyBeforeCollision(CombatEntity other) {
		// Flameout is possible only while accelerating, only on a random roll below the spec's
		// chance, never against an own-side entity unless the spec allows it, and never when the
		// engine is already out.
		if (boostPhase != BoostPhase.ACCELERATING) return;
		if (((float)Math.random()) >= spec.getFlameoutOnImpactChance()) return;
		if (!spec.isAllowFlameoutOnImpactWithFriendly() &&
			other.getOwner() == ship.getOwner()) return;
		if (ship.isEngineDisabled()) return;
		
		// A larger hull class needs force above 20, and the same class needs force above 100. For
		// example, force 50 flames out against a larger ship but not against an equal one.
		// Non-ship entities never qualify, because both flags stay false.
		float force = AITargetUtils.estimateImpact(ship, other);
		boolean largerOrSameSizeTarget = false;
		boolean largerTarget = false;
		if (other instanceof Ship) {
			largerOrSameSizeTarget = ((Ship)other).getHullSize().ordinal() >= ship.getHullSize().ordinal();
			largerTarget = ((Ship)other).getHullSize().ordinal() > ship.getHullSize().ordinal();
		}
		float param = 20f;
		if ((largerTarget && force > param) || 
			(force > param * 5f && largerOrSameSizeTarget)) {
			ship.getEngineController().forceFlameout();
			// Clearing the phase directly skips the slowdown phase.
			boostPhase = null;
		}
	}

	@Override
	public void notifyAfterCollision(CombatEntity other, float damageTaken) {
	}
	
}
