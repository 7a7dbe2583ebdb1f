/*
 * Turns one frame of ship commands into changes to a Delegate's velocity and angular velocity,
 * within limits set through setPerformance. advance walks the commands in list order and applies
 * thrust, strafing and slowing to the vector getVelocity returned. It then works out the turn and
 * clamps both the turn rate and the speed. A flameout is never cleared here: once it is set,
 * commands are ignored and any turn only decays.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.EngineGlow;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's engines: how fast they can drive the ship they are on, and how the commands given in a
 * frame turn into thrust and turning.
 */
public class EngineController {
	/** The body the engines move. */
	public interface Delegate {
		Vector2f getLocation();

		Vector2f getVelocity();

		float getFacing();

		float getAngularVelocity();

		void setAngularVelocity(float angularVelocity);
	}

	private Delegate delegate;
	private float effectiveMaxSpeed;
	/**
	 * These limits start at 0, so the engines give no thrust or turn until setPerformance is
	 * called.
	 */
	private float acceleration;
	private float deceleration;
	private float maxTurnRate;
	private float turnAcceleration;
	private boolean flamedOut = false;
	private EngineGlow engineGlow = new EngineGlow();

	public EngineController(Delegate delegate, float effectiveMaxSpeed) {
		this.delegate = delegate;
		this.effectiveMaxSpeed = effectiveMaxSpeed;
	}

	public Delegate getDelegate() {
		return delegate;
	}

	/** The top speed the engines give now. */
	public float getEffectiveMaxSpeed() {
		return effectiveMaxSpeed;
	}

	public void setEffectiveMaxSpeed(float effectiveMaxSpeed) {
		this.effectiveMaxSpeed = effectiveMaxSpeed;
	}

	/** Sets what the engines can do this frame. */
	public void setPerformance(float maxSpeed, float acceleration, float deceleration, float maxTurnRate, float turnAcceleration) {
		this.effectiveMaxSpeed = maxSpeed;
		this.acceleration = acceleration;
		this.deceleration = deceleration;
		this.maxTurnRate = maxTurnRate;
		this.turnAcceleration = turnAcceleration;
	}

	public float getEffectiveTurnAcceleration() {
		return turnAcceleration;
	}

	/** Turning stops as fast as it starts. */
	public float getTurnDeceleration() {
		return turnAcceleration;
	}

	public EngineGlow getEngineGlow() {
		return engineGlow;
	}

	/** Flamed-out engines give no thrust and no turn. */
	public void forceFlameout() {
		flamedOut = true;
		engineGlow.setGlowing(false);
	}

	public boolean isFlamedOut() {
		return flamedOut;
	}

	/**
	 * Applies one frame of the given commands. Thrust is along the facing, strafing across it,
	 * and the speed is held to a set maximum unless a command eases it down; without a turn command
	 * the turn slows to a stop.
	 */
	public void advance(float amount, List<Ship.ShipCommand> commands) {
		// All changes below go to the vector getVelocity returned; the location is never changed
		// here.
		Vector2f vel = delegate.getVelocity();
		Vector2f forward = Utils.getUnitVector(delegate.getFacing());
		float turn = 0f;
		boolean overMax = false;
		for (Ship.ShipCommand command : commands) {
			// Checked inside the loop, so a flamed-out ship skips every command, turns included.
			if (flamedOut) break;
			switch (command.getType()) {
			case ACCELERATE:
				// A ship above its top speed, as after a burn, is eased down by its deceleration
				// instead of held to the top speed at once, when the command allows it.
				if (command.isAllowAboveMaxSpeed() && vel.length() > effectiveMaxSpeed) {
					// Setting overMax also skips the final speed clamp. Example: with a top speed
					// of 100, a speed of 150, deceleration 50 and a frame of 0.1, the speed drops
					// to 145 instead of to 100.
					overMax = true;
					slowBy(vel, deceleration * amount);
					break;
				}
				vel.x += forward.x * acceleration * amount;
				vel.y += forward.y * acceleration * amount;
				break;
			case ACCELERATE_BACKWARDS:
				// Backward thrust uses the deceleration rate, not the acceleration.
				vel.x -= forward.x * deceleration * amount;
				vel.y -= forward.y * deceleration * amount;
				break;
			case DECELERATE:
				slowBy(vel, deceleration * amount);
				break;
			case STRAFE_LEFT:
			case STRAFE_RIGHT:
				// Left is the facing plus 90 degrees and right is the facing minus 90; strafing
				// uses the forward acceleration.
				Vector2f side = Utils.getUnitVector(delegate.getFacing() + (command.getType() == Ship.ShipCommandType.STRAFE_LEFT ? 90f : -90f));
				vel.x += side.x * acceleration * amount;
				vel.y += side.y * acceleration * amount;
				break;
			case TURN_LEFT:
				// A left and a right command in the same frame cancel to 0, which lets the turn
				// decay.
				turn += 1f;
				break;
			case TURN_RIGHT:
				turn -= 1f;
				break;
			case TRIGGER_AUTO_SLOWDOWN:
				// Slows only a ship above its top speed; below it the command does nothing.
				if (vel.length() > effectiveMaxSpeed) slowBy(vel, deceleration * amount);
				break;
			default:
				break;
			}
		}
		float angVel = delegate.getAngularVelocity();
		if (turn != 0) {
			// Only the sign of turn is used, so repeated turn commands in one frame don't add up.
			angVel += Math.signum(turn) * turnAcceleration * amount;
		} else if (angVel != 0) {
			float slowed = Math.abs(angVel) - getTurnDeceleration() * amount;
			// The decay stops at zero instead of flipping direction: with angVel 5, turn
			// deceleration 20 and a frame of 0.5, slowed is -5, so angVel becomes 0.
			angVel = slowed <= 0 ? 0f : Math.signum(angVel) * slowed;
		}
		// Clamped after both branches, so neither turning nor decay can leave the rate above
		// maxTurnRate.
		angVel = Math.max(-maxTurnRate, Math.min(maxTurnRate, angVel));
		delegate.setAngularVelocity(angVel);

		float speed = vel.length();
		// Scales the speed back to the top speed and keeps the direction; a speed of 120 with a
		// top speed of 100 is scaled by 100/120. A top speed of 0 or less leaves the speed
		// uncapped.
		if (!overMax && effectiveMaxSpeed > 0 && speed > effectiveMaxSpeed) vel.scale(effectiveMaxSpeed / speed);
	}

	private static void slowBy(Vector2f vel, float amount) {
		float speed = vel.length();
		// Stops the body when the slowdown reaches its speed: a speed of 3 slowed by 5 becomes 0.
		// A zero speed also ends here whenever amount isn't negative, so the division below never
		// divides by zero.
		if (speed <= amount) {
			vel.set(0, 0);
		} else {
			// Shortens the vector by amount and keeps its direction.
			vel.scale((speed - amount) / speed);
		}
	}

	/**
	 * Readies the engines of a newly built ship. Engines in this build are disabled all together by
	 * a flameout, not one by one, so there is no per-engine state to set up.
	 */
	public void initDamageableEngineComponents() {
	}
}
