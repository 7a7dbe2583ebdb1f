/*
 * Reports two flags: whether the thing is switched on, and whether switching it is locked.
 */
package com.fs.starfarer.campaign.rules;

/**
 * Something that can be switched on and off, and locked against switching.
 */
public interface Toggleable {
	boolean isEnabled();
	boolean isLocked();
}
