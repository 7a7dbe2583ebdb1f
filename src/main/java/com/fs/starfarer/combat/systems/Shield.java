package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's shield: an arc around it, facing a direction, up or down.
 */
public class Shield implements ShieldAPI {
	private float hitGlow = 0f;
	private boolean on = false;
	private float facing;
	private float arc;
	private float radius;
	private ShieldType type = ShieldType.OMNI;
	private float upkeep = 0f;
	private Vector2f center = new Vector2f();

	/** The centre is the ship's live location. */
	public Shield(Vector2f center, float arc) {
		this.center = center;
		this.arc = arc;
	}

	public boolean isOn() {
		return on;
	}

	public boolean isOff() {
		return !on;
	}

	/** A shield that covers a fixed arc ahead rather than turning to meet threats. */
	public boolean isFront() {
		return type == ShieldType.FRONT;
	}

	public void setType(ShieldType type) {
		this.type = type;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	/** The shield's centre. */
	public Vector2f getLocation() {
		return center;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** Flux per second it costs while up. */
	public float getUpkeep() {
		return upkeep;
	}

	public void setUpkeep(float upkeep) {
		this.upkeep = upkeep;
	}

	public float getArc() {
		return arc;
	}

	public boolean isWithinArc(Vector2f point) {
		return Utils.isInArc(facing, arc, center, point);
	}

	/** Makes the shield glow where it was hit, fading over the next frames. */
	public void shieldHit(Vector2f point, float range, boolean strong, float amount) {
		hitGlow = Math.min(1f, hitGlow + (strong ? 1f : 0.5f));
	}

	public float getHitGlow() {
		return hitGlow;
	}

	/** The hit glow fades by one a second. */
	public void advance(float amount) {
		hitGlow = Math.max(0f, hitGlow - amount);
	}
}
