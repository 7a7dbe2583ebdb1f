/*
 * Stand-in for the game's modding API (outside code, not served by any registry): data for generating a market condition.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

public class ConditionGenDataSpec {
	/** Whether the condition stays hidden until its planet is surveyed. */
	private boolean requiresSurvey = false;

	public boolean isRequiresSurvey() {
		return requiresSurvey;
	}

	public void setRequiresSurvey(boolean requiresSurvey) {
		this.requiresSurvey = requiresSurvey;
	}
}
