/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a well in hyperspace that marks a planet of a star system.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface NascentGravityWellAPI extends SectorEntityToken {
}
