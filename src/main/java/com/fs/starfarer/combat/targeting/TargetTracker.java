package com.fs.starfarer.combat.targeting;

/**
 * Keeps track of targets.
 */
public class TargetTracker {
	/** Something a target tracker reports to. */
	public interface Listener {
	}
}
