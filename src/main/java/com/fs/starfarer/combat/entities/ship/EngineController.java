package com.fs.starfarer.combat.entities.ship;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's engines: how fast they can drive the ship they are on.
 */
public class EngineController {
	/** The body the engines move. */
	public interface Delegate {
		Vector2f getLocation();

		Vector2f getVelocity();

		float getFacing();

		float getAngularVelocity();
	}

	private Delegate delegate;
	private float effectiveMaxSpeed;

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
}
