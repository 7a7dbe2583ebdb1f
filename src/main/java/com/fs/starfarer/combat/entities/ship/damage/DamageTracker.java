package com.fs.starfarer.combat.entities.ship.damage;

/**
 * The damage a weapon has taken.
 */
public class DamageTracker {
}
