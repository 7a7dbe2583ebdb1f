/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how a person
 * fights, as "steady" or "aggressive".
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface PersonalityAPI {
	String getId();
}
