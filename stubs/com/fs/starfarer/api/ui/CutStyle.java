/*
 * Stand-in for the game's modding API (outside code, not served by any registry): which corners
 * of a button are cut off.
 */
package com.fs.starfarer.api.ui;

public enum CutStyle {
	NONE,
	TL_BR,
	TR_BL,
	ALL,
}
