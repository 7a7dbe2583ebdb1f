/*
 * Holds the given array itself, not a copy, in a public field.
 */
package com.fs.starfarer.util;

/**
 * A tessellator vertex: x, y, z, then the r, g, b colour.
 */
public class TaskScoreSet {
	public double[] data;

	public TaskScoreSet(double[] data) {
		this.data = data;
	}
}
