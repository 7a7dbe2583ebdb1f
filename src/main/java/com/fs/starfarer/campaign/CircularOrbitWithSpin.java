/*
 * A circular orbit whose entity turns at its own rate while it moves, with its facing kept in a
 * field of its own.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * A circular orbit along which the entity also spins, one turn every spin period (in days),
 * starting from the facing given.
 */
public class CircularOrbitWithSpin extends CircularOrbit {
	private float spinDays;
	private float facing;

	public CircularOrbitWithSpin(SectorEntityToken entity, SectorEntityToken focus, float radius, float angle,
			float spinDays, float initialFacing) {
		super(entity, focus, radius, angle);
		this.spinDays = spinDays;
		this.facing = initialFacing;
	}

	/** The facing grows by 360 / spin period degrees per day; a spin period of 0 or less holds it. */
	@Override
	protected void updateFacing(float days) {
		if (spinDays > 0f) {
			// For example, a 4-day spin adds 90 degrees a day, so facing 300 becomes 390 after one
			// day, kept as 30.
			facing = (facing + 360f / spinDays * days) % 360f;
		}
		entity.setFacing(facing);
	}
}
