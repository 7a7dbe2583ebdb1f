/*
 * A circular orbit whose facing is reset each frame to look from the entity back toward its focus.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * A circular orbit that keeps the entity facing its focus, as a station hangs above a planet.
 */
public class CircularOrbitPointDown extends CircularOrbit {

	public CircularOrbitPointDown(SectorEntityToken entity, SectorEntityToken focus, float radius) {
		super(entity, focus, radius);
	}

	/** The facing points back at the focus: the orbit angle plus 180. */
	@Override
	protected void updateFacing(float days) {
		// For example, orbit angle 270 gives 450, which the remainder brings to 90.
		entity.setFacing((currAngle + 180f) % 360f);
	}
}
