/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface CombatFleetManagerAPI {
	/** A ship's assignment: what it was sent to. */
	interface AssignmentInfo {
		Object getTarget();
	}
}
