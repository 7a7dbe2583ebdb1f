/*
 * Stores one course target; each call to layInCourseForNextStep replaces the last, and passing
 * null clears it so getNextStep reports no course.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * The course the player has laid in on the map: the next step towards its target.
 */
public class CourseWidget {
	private SectorEntityToken nextStep;

	/** Makes the entity the course's next step. */
	public void layInCourseForNextStep(SectorEntityToken target) {
		this.nextStep = target;
	}

	/** The course's next step; null when no course is laid in. */
	public SectorEntityToken getNextStep() {
		return nextStep;
	}
}
