/*
 * Public fields with defaults, so callers set only what differs. A flicker multiplier of 1 leaves
 * the rate unchanged.
 */
package com.fs.starfarer.combat.systems;

/**
 * How an EMP arc behaves beyond its damage: how fast it flickers, whether it flames out missiles,
 * and the bounds on how long its bolt takes to travel. A negative duration leaves that bound off.
 */
public class EmpArcParams {
	public float flickerRateMult = 1f;
	public boolean flamesOutMissiles = true;
	public float movementDurMin = -1f;
	public float movementDurMax = -1f;
	public float movementDurOverride = -1f;
}
