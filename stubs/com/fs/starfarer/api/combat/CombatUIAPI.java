/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the combat
 * screen's interface as scripts see it.
 */
package com.fs.starfarer.api.combat;

public interface CombatUIAPI {
}
