/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector map
 * the intel screen shows.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

public interface SectorMapAPI {
}
