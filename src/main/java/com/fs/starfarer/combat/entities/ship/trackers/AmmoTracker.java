package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.api.combat.AmmoTrackerAPI;

/**
 * A weapon's ammunition.
 */
public class AmmoTracker implements AmmoTrackerAPI {
}
