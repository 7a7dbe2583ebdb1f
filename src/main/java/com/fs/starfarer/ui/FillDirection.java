/*
 * Has two values only: a bar fills left to right or right to left.
 */
package com.fs.starfarer.ui;

/**
 * The way a bar fills, and so the side its end caps sit on.
 */
public enum FillDirection {
	LEFT_TO_RIGHT,
	RIGHT_TO_LEFT,
}
