package com.fs.starfarer.combat.entities.ship.modules;

/**
 * A part mounted on a ship, such as a weapon.
 */
public interface ShipModule {
}
