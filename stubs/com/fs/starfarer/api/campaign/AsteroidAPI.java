/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an asteroid.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface AsteroidAPI extends SectorEntityToken {
}
