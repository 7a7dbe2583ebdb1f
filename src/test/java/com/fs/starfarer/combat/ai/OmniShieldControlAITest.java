/*
 * Flies one ship under OmniShieldControlAI alone while an enemy ship coasts at it from 800 away at
 * 200 a second. On every frame the shield is up, it must face the rammer within 5 degrees. Over
 * the run the shield must have come up at least once, the ships must never come within 40 of each
 * other, and the shield must be down at the end.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.prototype.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OmniShieldControlAITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void itDodgesAShipOnACollisionCourseBehindItsShield() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        Ship ship = battle.ship(0, 0, 0, 100);
        MutableShipStats stats = ship.getStats();
        stats.getMaxSpeed().setBaseValue(150);
        stats.getAcceleration().setBaseValue(300);
        stats.getDeceleration().setBaseValue(300);
        stats.getMaxTurnRate().setBaseValue(90);
        stats.getTurnAcceleration().setBaseValue(180);
        ship.setShield(new Shield(ship.getLocation(), 120f));
        ship.setShipAI(new OmniShieldControlAI(ship, new ShipwideAIFlags()));
        Ship rammer = battle.ship(1, 800, 0, 100);
        // At 200 a second the rammer covers the 800 in 4 s. The 300 frames run 6 s, so it reaches
        // the ship and passes.
        rammer.getVelocity().set(-200, 0);

        boolean shielded = false;
        float closest = Float.MAX_VALUE;
        for (int i = 0; i < 300; i++) {
            battle.run(0.02f);
            closest = Math.min(closest, Utils.getDistance(ship.getLocation(), rammer.getLocation()));
            // Frames with the shield down skip the facing check; only raised shields must point at
            // the rammer.
            if (!ship.isShieldOn()) continue;
            shielded = true;
            float toRammer = Utils.getAngle(ship.getLocation(), rammer.getLocation());
            assertEquals(0f, Utils.getAngleDiff(ship.getShield().getFacing(), toRammer), 5f);
        }
        assertTrue(shielded);
        assertTrue(closest > 40f);
        // once it has passed, nothing is on course to hit it
        assertFalse(ship.isShieldOn());
    }
}
