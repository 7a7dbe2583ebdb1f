/*
 * Holds a member's crew and marine counts as floats, with crew settable and adjustable.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.util.DoNotObfuscate;

/**
 * The crew and marines aboard one fleet member.
 */
public class CrewComposition implements CrewCompositionAPI, DoNotObfuscate {
	private float crew = 0f;
	private float marines = 0f;

	public float getCrew() {
		return crew;
	}

	public void setCrew(float crew) {
		this.crew = crew;
	}

	/**
	 * A negative amount lowers the crew count, and nothing here keeps it from going below 0.
	 */
	public void addCrew(float crew) {
		this.crew += crew;
	}

	public float getMarines() {
		return marines;
	}
}
