package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * Where a weapon aims.
 */
public class AimTracker {
}
