package com.fs.starfarer.loading.specs;

/**
 * A hull's spec: among other things, into how many pieces the hull may break.
 */
public class HullSpec {
	private float minPieces = 2f;
	private float maxPieces = 2f;
	private float breakProb = 0f;
	private EngineSpec engineSpec = new EngineSpec();
	private String hullName = "";

	public float getMinPieces() {
		return minPieces;
	}

	public void setMinPieces(float minPieces) {
		this.minPieces = minPieces;
	}

	public float getMaxPieces() {
		return maxPieces;
	}

	public void setMaxPieces(float maxPieces) {
		this.maxPieces = maxPieces;
	}

	/** The chance that a destroyed ship of this hull breaks apart. */
	public float getBreakProb() {
		return breakProb;
	}

	public void setBreakProb(float breakProb) {
		this.breakProb = breakProb;
	}

	/** The hull's engines: speed, acceleration and turning. */
	public EngineSpec getEngineSpec() {
		return engineSpec;
	}

	public String getHullName() {
		return hullName;
	}

	public void setHullName(String hullName) {
		this.hullName = hullName;
	}
}
