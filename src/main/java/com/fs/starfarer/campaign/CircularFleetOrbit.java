/*
 * Steers a fleet around a focus entity: each advance turns a stored angle by the time passed and
 * aims the fleet at the matching point on the circle. The fleet stays in charge of its own
 * movement, so it can lag behind or cut across while it catches up. The period starts at 10 days,
 * and setPeriod can be chained after the constructor.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

/**
 * A fleet circling an entity. Unlike a planet's orbit it does not place the fleet: it moves a
 * point around the circle and sends the fleet to it, so the fleet flies its orbit under its own
 * speed and joins it from wherever it is.
 */
public class CircularFleetOrbit implements OrbitAPI, DoNotObfuscate {

	private CampaignFleet fleet;
	private SectorEntityToken focus;
	private float radius;
	private float currAngle;
	/** Days for one turn around the focus. */
	private float orbitalPeriod = 10f;

	public CircularFleetOrbit(CampaignFleet fleet, SectorEntityToken focus, float radius, float currAngle) {
		this.fleet = fleet;
		this.focus = focus;
		this.radius = radius;
		this.currAngle = currAngle;
	}

	/** Returns this orbit, so the period can be set where it is made. */
	public CircularFleetOrbit setPeriod(float orbitalPeriod) {
		this.orbitalPeriod = orbitalPeriod;
		return this;
	}

	public float getOrbitalPeriod() {
		return orbitalPeriod;
	}

	public SectorEntityToken getFocus() {
		return focus;
	}

	/** Only a fleet can fly this orbit; any other entity is ignored. */
	public void setEntity(SectorEntityToken entity) {
		if (entity instanceof CampaignFleet) {
			fleet = (CampaignFleet) entity;
		}
	}

	public float getRadius() {
		return radius;
	}

	public float getCurrAngle() {
		return currAngle;
	}

	/**
	 * Moves the point on by 360 degrees a period (with a period of 8 days, 45 degrees a day) and
	 * sends the fleet to it.
	 */
	public void advance(float amount) {
		// With no fleet or no focus the angle is held, not moved, so the orbit resumes where it
		// stopped once both are set.
		if (fleet == null || focus == null) return;
		float days = Global.getSector().getClock().convertToDays(amount);
		// A period of 0 or less leaves the angle fixed, so the fleet is sent to the same point
		// every frame. For example, angle 350 plus 20 degrees gives 370, and the remainder brings
		// it to 10.
		if (orbitalPeriod > 0) {
			currAngle += 360f * days / orbitalPeriod;
			currAngle %= 360f;
		}
		double rad = Math.toRadians(currAngle);
		Vector2f point = new Vector2f(focus.getLocation().x + (float) Math.cos(rad) * radius,
									  focus.getLocation().y + (float) Math.sin(rad) * radius);
		fleet.setMoveDestination(point.x, point.y);
	}
}
