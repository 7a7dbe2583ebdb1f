package com.fs.starfarer.combat.overlay;

/**
 * The war room: the tactical map over the battle.
 */
public class CombatContext {
	/** Something the camera can follow. */
	public interface FollowTarget {
	}
}
