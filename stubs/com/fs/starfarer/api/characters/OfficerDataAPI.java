/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an officer of a
 * fleet.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface OfficerDataAPI {
	PersonAPI getPerson();

	boolean isActivated();

	/** Whether the officer serves; an inactive one commands no ship. */
	void setActivated(boolean activated);
}
