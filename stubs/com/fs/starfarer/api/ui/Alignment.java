/*
 * Stand-in for the game's modding API (outside code, not served by any registry): which point of
 * a box something is placed by.
 */
package com.fs.starfarer.api.ui;

public enum Alignment {
	TL,
	TMID,
	TR,
	LMID,
	MID,
	RMID,
	BL,
	BMID,
	BR,
}
