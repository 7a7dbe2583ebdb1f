/*
 * Keeps a history of flux-level samples, each with the time it covered, and hands that history out
 * for reading.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.SampleHistory;

/**
 * A ship's recent record: its flux level, sampled every frame.
 */
public class ShipStatistics {
	/**
	 * Built once with the argument 300 and never replaced, so anyone holding the result of
	 * getSampleHistory sees the samples added later.
	 */
	private SampleHistory sampleHistory = new SampleHistory(300);

	public void addFluxLevelSample(float fluxLevel, float duration) {
		sampleHistory.addSample(fluxLevel, duration);
	}

	/** The flux level over the last frames. */
	public SampleHistory getSampleHistory() {
		return sampleHistory;
	}
}
