/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a beam fired by a weapon.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface BeamAPI {
}
