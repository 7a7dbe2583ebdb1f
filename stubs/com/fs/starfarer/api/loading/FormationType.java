/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public enum FormationType {
	BOX,
	CLAW,
	DIAMOND,
	V,
}
