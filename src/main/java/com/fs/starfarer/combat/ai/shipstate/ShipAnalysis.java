/*
 * Single-method contract for deriving summary flags from a ship's current state.
 */
package com.fs.starfarer.combat.ai.shipstate;

public interface ShipAnalysis {
	void analyze();
}
