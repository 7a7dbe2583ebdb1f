/*
 * Runs movement AIs through short simulated battles and checks where the ships end up. Three cases
 * are covered: a bare engine AI braking and turning, a find-and-follow AI that visits a point
 * before closing on an enemy, and a transfer AI that reaches a moving ship and keeps pace with it.
 * Each test gets a fresh Battle rooted in a temporary folder. It spawns ships through the ship
 * helper so all of them share one set of engine stats, installs an AI, advances time with
 * battle.run, and then asserts location, velocity or facing within tolerances.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.TransferCommandAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.prototype.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ShipMovementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    /**
     * Spawns a ship of the given side at (x, y) with 100 as its mass. It then overwrites the
     * engine stats with fixed base values (top speed 200, acceleration and deceleration 200, turn
     * rate 60, turn acceleration 120), so every ship in these tests moves alike.
     */
    private Ship ship(int owner, float x, float y) {
        Ship ship = battle.ship(owner, x, y, 100);
        MutableShipStats stats = ship.getStats();
        stats.getMaxSpeed().setBaseValue(200);
        stats.getAcceleration().setBaseValue(200);
        stats.getDeceleration().setBaseValue(200);
        stats.getMaxTurnRate().setBaseValue(60);
        stats.getTurnAcceleration().setBaseValue(120);
        return ship;
    }

    @Test
    public void theEngineAiSlowsToTheWantedSpeedAndTurnsOntoTheFacing() {
        Ship ship = ship(0, 0, 0);
        // Starts at 150 along x, three quarters of the 200 top speed.
        ship.getVelocity().set(150, 0);
        BasicEngineAI engine = new BasicEngineAI(ship);
        ship.setAI(engine);
        // 150 of 200 is above half speed, so it brakes.
        engine.setDesiredHeading(0f, 0.5f);
        // A tenth of a second is enough for braking to show.
        battle.run(0.1f);
        assertTrue(ship.getVelocity().length() < 150f);
        // Two more seconds lets it settle at 0.5 × 200 = 100, within a tolerance of 5.
        battle.run(2f);
        assertEquals(100f, ship.getVelocity().length(), 5f);

        // A quarter turn takes at least 90 / 60 = 1.5 s at the turn rate, so 4 s leaves time for
        // the angular velocity to come back near zero.
        engine.setDesiredFacing(90f);
        battle.run(4f);
        assertEquals(90f, ship.getFacing(), 2f);
        assertEquals(0f, ship.getAngularVelocity(), 5f);
    }

    @Test
    public void aShipFliesToItsPointThenChasesTheNearestEnemy() {
        Ship ship = ship(0, 0, 0);
        Ship enemy = ship(1, 1500, 1500);
        FindAndFollowTargetAI ai = new FindAndFollowTargetAI(ship);
        ai.setTargetPoint(new Vector2f(600, 0));
        ship.setAI(ai);
        float closest = Float.MAX_VALUE;
        // 600 steps of 0.02 s is 12 s in all. The closest approach is tracked instead of the final
        // position because the ship leaves the point once it turns to the enemy.
        for (int i = 0; i < 600; i++) {
            battle.run(0.02f);
            closest = Math.min(closest, Utils.getDistance(ship.getLocation(), new Vector2f(600, 0)));
        }
        assertTrue(closest <= 50f);
        // The ship at (1500, 1500) is the only one on side 1, so it is the nearest enemy.
        battle.run(10f);
        assertTrue(Utils.getDistance(ship.getLocation(), enemy.getLocation()) < 400f);
    }

    @Test
    public void aShuttleFliesOverAndHoldsNearItsShip() {
        Ship pod = ship(0, 0, 0);
        Ship to = ship(0, 2000, 0);
        // The target drifts at 20 along y, so holding near it means matching that speed, which is
        // checked within 10.
        to.getVelocity().set(0, 20);
        pod.setAI(new TransferCommandAI(pod, to));
        battle.run(20f);
        float dist = Utils.getDistance(pod.getLocation(), to.getLocation());
        assertTrue(dist < 300f);
        assertEquals(20f, pod.getVelocity().y, 10f);
    }
}
