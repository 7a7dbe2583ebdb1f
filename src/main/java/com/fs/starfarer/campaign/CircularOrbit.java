/*
 * Places an entity on a circle around a focus each frame, turning its angle by the campaign time
 * passed. Subclasses change only how the entity faces, through updateFacing. advance calls it
 * after the entity is placed, with the same day count. The angle and the period can be set by
 * chained calls after construction.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

/**
 * Moves its entity around the focus at a fixed radius, one turn every period (in days),
 * counter-clockwise. A period of 0 or less keeps the entity at its angle.
 */
public class CircularOrbit implements OrbitAPI, DoNotObfuscate {
	protected SectorEntityToken entity;
	protected SectorEntityToken focus;
	protected float radius;
	protected float period = 0f;
	protected float currAngle = 0f;

	/** The entity may be null; setEntity then ties the orbit to one. */
	public CircularOrbit(SectorEntityToken entity, SectorEntityToken focus, float radius) {
		this.entity = entity;
		this.focus = focus;
		this.radius = radius;
	}

	public CircularOrbit(SectorEntityToken entity, SectorEntityToken focus, float radius, float angle) {
		this(entity, focus, radius);
		this.currAngle = angle;
	}

	/** Sets the days one turn takes; returns this orbit, so calls can be chained. */
	public CircularOrbit setPeriod(float days) {
		this.period = days;
		return this;
	}

	/** Sets the angle of the entity around the focus, in degrees; returns this orbit. */
	public CircularOrbit setCurrAngle(float angle) {
		this.currAngle = angle;
		return this;
	}

	public float getCurrAngle() {
		return currAngle;
	}

	public float getRadius() {
		return radius;
	}

	public void setFocus(SectorEntityToken focus) {
		this.focus = focus;
	}

	@Override
	public SectorEntityToken getFocus() {
		return focus;
	}

	@Override
	public void setEntity(SectorEntityToken entity) {
		this.entity = entity;
	}

	@Override
	public float getOrbitalPeriod() {
		return period;
	}

	/**
	 * The angle grows by 360 / period degrees per day, then the entity is put on the circle. For
	 * example, a 10-day period moves it 36 degrees a day; radius 100 at angle 90 puts it 100
	 * above the focus.
	 */
	@Override
	public void advance(float amount) {
		float days = 0f;
		// A zero step skips the clock and leaves days at 0, so the entity is still placed at its
		// current angle.
		if (amount != 0f) {
			days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		}
		if (period > 0f) {
			currAngle += 360f / period * days;
			currAngle %= 360f;
			// Java's remainder keeps the sign of the left side, so a negative step can leave -10.
			// Adding 360 turns that into 350, keeping the angle within 0 to 360.
			if (currAngle < 0f) currAngle += 360f;
		}
		// The angle moves even with no entity or focus, so it keeps time while the orbit is
		// unattached; only placement and facing are skipped.
		if (entity == null || focus == null) return;
		Vector2f center = focus.getLocation();
		double rad = Math.toRadians(currAngle);
		entity.getLocation().set(center.x + (float) Math.cos(rad) * radius, center.y + (float) Math.sin(rad) * radius);
		updateFacing(days);
	}

	/** Turns the entity as the orbit requires; a plain orbit leaves its facing alone. */
	protected void updateFacing(float days) {
	}
}
