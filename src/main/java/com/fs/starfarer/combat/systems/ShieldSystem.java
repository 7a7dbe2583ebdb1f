/*
 * Builds a shield from spec values and places its centre relative to the ship. The offset is
 * stored in the ship's frame and turned into world coordinates on every getLocation, so the shield
 * follows the ship's facing. The arc test is overridden to use that placed centre instead of the
 * base centre, which is the ship's location itself. Colours stay white until set.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The shield a ship is built with from its hull's shield spec: arc, radius, upkeep, flux per
 * point of damage absorbed, colours, and its centre in the ship's own frame.
 */
public class ShieldSystem extends Shield {
	private ShieldSpec spec;
	private Ship ship;
	private float fluxPerDamageAbsorbed;
	private Color innerColor = Color.white;
	private Color ringColor = Color.white;
	/**
	 * This is the offset only, separate from the base class's centre. Left at zero, the shield
	 * sits on the ship's location.
	 */
	private Vector2f center = new Vector2f();

	public ShieldSystem(ShieldSpec spec, float arc, float radius, float upkeep, float fluxPerDamageAbsorbed,
			ShieldAPI.ShieldType type, Ship ship) {
		super(ship.getLocation(), arc);
		this.spec = spec;
		this.ship = ship;
		this.fluxPerDamageAbsorbed = fluxPerDamageAbsorbed;
		setRadius(radius);
		setUpkeep(upkeep);
		setType(type);
	}

	public ShieldSpec getSpec() {
		return spec;
	}

	/** Hard flux the ship takes per point of damage the shield stops. */
	public float getFluxPerDamageAbsorbed() {
		return fluxPerDamageAbsorbed;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(Color innerColor) {
		this.innerColor = innerColor;
	}

	public Color getRingColor() {
		return ringColor;
	}

	public void setRingColor(Color ringColor) {
		this.ringColor = ringColor;
	}

	/** The centre in the ship's frame, x forward. */
	public void setCenter(float x, float y) {
		center.set(x, y);
	}

	/** The centre where the ship is now, turned with its facing. */
	@Override
	public Vector2f getLocation() {
		// Example: at facing 90 with a centre of (10, 0), cos is 0 and sin is 1, so the shield
		// sits 10 units in +y from the ship.
		float cos = (float) Math.cos(Math.toRadians(ship.getFacing()));
		float sin = (float) Math.sin(Math.toRadians(ship.getFacing()));
		Vector2f loc = ship.getLocation();
		return new Vector2f(loc.x + center.x * cos - center.y * sin, loc.y + center.x * sin + center.y * cos);
	}

	@Override
	public boolean isWithinArc(Vector2f point) {
		// getLocation makes a new vector on each call, so the arc test always uses the ship's
		// current position and facing.
		return Utils.isInArc(getFacing(), getArc(), getLocation(), point);
	}
}
