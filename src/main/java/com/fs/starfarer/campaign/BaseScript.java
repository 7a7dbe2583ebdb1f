/*
 * Subclasses need only write advance. Overriding isDone to return true is how a subclass ends
 * itself, and overriding runWhilePaused keeps it running through pauses.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.util.DoNotObfuscate;

/**
 * A script the campaign engine runs every frame until it is done: never done and not run while the
 * game is paused, unless a subclass says otherwise.
 */
public abstract class BaseScript implements EveryFrameScript, DoNotObfuscate {
	/** Runs the script for the frame. */
	public abstract void advance(float amount);

	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
