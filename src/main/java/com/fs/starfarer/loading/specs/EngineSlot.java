/*
 * Places an engine nozzle relative to its ship. It keeps an offset in the ship's frame and an
 * angle relative to the ship's facing, and turns both into world values for a given ship position
 * and facing. The blend mode and the system flag are plain settings that other code reads.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * An engine nozzle on a hull: where it sits in the ship's frame, which way it points, and how its
 * trail is blended.
 */
public class EngineSlot {
	public enum BlendMode {
		GLOW,
		SMOKE,
	}

	private Vector2f location;
	private float angle;
	/**
	 * Nozzles blend as GLOW until set to SMOKE.
	 */
	private BlendMode blendMode = BlendMode.GLOW;
	private boolean systemActivated = false;

	public EngineSlot(Vector2f location, float angle) {
		this.location = location;
		this.angle = angle;
	}

	public BlendMode getBlendMode() {
		return blendMode;
	}

	public void setBlendMode(BlendMode blendMode) {
		this.blendMode = blendMode;
	}

	/** A nozzle that only burns while the ship's system runs. */
	public boolean isSystemActivated() {
		return systemActivated;
	}

	public void setSystemActivated(boolean systemActivated) {
		this.systemActivated = systemActivated;
	}

	/** Where the nozzle is for a ship at the location with the facing. */
	public Vector2f computePosition(Vector2f shipLocation, float shipFacing) {
		// The offset is rotated by the facing and added to the ship location in a new vector, so
		// neither the ship location nor the stored offset changes.
		return Vector2f.add(shipLocation, Utils.rotate(location, shipFacing), new Vector2f());
	}

	/** The direction the nozzle points for a ship with the facing. */
	public float computeMidArcAngle(float shipFacing) {
		// The sum is not wrapped: facing 350 plus angle 20 gives 370.
		return shipFacing + angle;
	}

	/** The way the nozzle points, relative to the ship's facing. */
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
}
