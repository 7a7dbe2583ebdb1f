/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what one side
 * of a battle can see.
 */
package com.fs.starfarer.api.combat;

public interface FogOfWarAPI {
	int getPlayerId();
}
