/*
 * Holds one global mutable static flag, instantCapture, which is off by default.
 */
package com.fs.starfarer.tutorial;

/**
 * Switches the tutorial sets.
 */
public class TutorialFlags {
	public static boolean instantCapture = false;
}
