/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a weapon's
 * ammunition.
 */
package com.fs.starfarer.api.combat;

public interface AmmoTrackerAPI {
}
