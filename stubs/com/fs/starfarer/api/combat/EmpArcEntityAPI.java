/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an EMP arc in
 * combat, as scripts see it.
 */
package com.fs.starfarer.api.combat;

public interface EmpArcEntityAPI extends CombatEntityAPI {
}
