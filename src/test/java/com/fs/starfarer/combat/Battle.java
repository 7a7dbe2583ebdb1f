/*
 * Wraps a combat engine for tests, with helpers that add ships and advance time in fixed ticks.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.DataFolder;

import java.io.File;

/**
 * A combat engine over a 10000 by 10000 map unless told otherwise, with the shipped data mounted from a test folder.
 */
public class Battle {
    public final CombatEngine engine;

    public Battle(File folder) throws Exception {
        this(folder, 5000);
    }

    /** A map from -half to half on both axes. */
    public Battle(File folder, float half) throws Exception {
        // The data folder is mounted before the engine is built; the DataFolder instance itself is
        // not kept.
        new DataFolder(folder);
        engine = new CombatEngine(new ArenaBounds(-half, -half, half, half));
    }

    /**
     * owner is the side index that getFleetManager takes; every ship gets the same radius of 20
     * and 1000 hitpoints.
     */
    public Ship ship(int owner, float x, float y, float mass) {
        Ship ship = new Ship();
        ship.setOwner(owner);
        ship.getLocation().set(x, y);
        ship.setMass(mass);
        ship.setCollisionRadius(20f);
        ship.setMaxHitpoints(1000f);
        ship.setHitpoints(1000f);
        engine.addObject(ship);
        return ship;
    }

    /** Advances the engine in steps of 0.02 seconds. */
    public void run(float seconds) {
        // The 1e-4 margin keeps float drift from adding a step, so run(2f) takes 100 steps rather
        // than 101.
        for (float t = 0; t < seconds - 1e-4f; t += 0.02f) engine.advance(0.02f);
    }
}
