/*
 * Stand-in for the game's modding API (outside code, not served by any registry): settings that
 * change how a ship's AI behaves.
 */
package com.fs.starfarer.api.combat;

public class ShipAIConfig {
	/** The burn drive may be used with enemies in the way. */
	public boolean burnDriveIgnoreEnemies = false;
}
