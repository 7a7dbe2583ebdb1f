package com.fs.starfarer.tutorial;

/**
 * The tutorial's hints drawn over the combat screen.
 */
public class TutorialOverlay {
}
