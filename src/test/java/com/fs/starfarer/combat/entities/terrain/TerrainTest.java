/*
 * Checks terrain objects alone and inside a running battle. It covers asteroid mass per size and
 * how much damage reaches an asteroid, nebula cells, their clouds and the speed cut a nebula gives
 * a ship. It also covers the height map's range, and planet gravity and halo size. Before each
 * test a fresh battle is built in a temporary folder.
 */
package com.fs.starfarer.combat.entities.terrain;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.SpecStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class TerrainTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    /**
     * All asteroids share the same sprite and the value 30; only the size argument varies.
     */
    private static Asteroid asteroid(float size) {
        return new Asteroid("graphics/asteroids/asteroid1.png", 30, size, 0, 0, 0);
    }

    @Test
    public void asteroidMassFollowsItsSizeBandAndItsDamageIsCapped() {
        // The expected masses are not proportional to size: 5 gives 20, 12 gives 40 and 40 gives
        // 640.
        assertEquals(20f, asteroid(5).getMass(), 0f);
        assertEquals(40f, asteroid(12).getMass(), 0f);
        assertEquals(640f, asteroid(40).getMass(), 0f);

        Asteroid rock = asteroid(12);
        battle.engine.addObject(rock);
        battle.run(0.02f);
        DamageInfo dps = new DamageInfo(50, true, DamageType.KINETIC);
        // A damage-per-second hit of 50 lasting 0.1 s lands 50 × 0.1 = 5 on the hull.
        dps.setDpsDuration(0.1f);
        assertEquals(5f, rock.applyDamage(new Vector2f(), dps, false, 0, null).getDamageToHull(), 1e-5f);
        // A plain hit of 100 is expected to land only 25 on the hull. After the next frame the
        // rock is gone from the engine's object list.
        DamageResult result = rock.applyDamage(new Vector2f(), new DamageInfo(100, false, DamageType.KINETIC), false, 0, null);
        assertEquals(25f, result.getDamageToHull(), 1e-5f);
        battle.run(0.02f);
        assertFalse(battle.engine.getObjects().getList(Asteroid.class).contains(rock));
    }

    @Test
    public void nebulaCellsFluxAndShipSpeed() {
        NebulaGrid grid = new NebulaGrid(new ArenaBounds(-1000, -1000, 1000, 1000));
        // The expectations fit cells 125 wide with column 9 starting at x = 0. On that layout x =
        // -130 lies in column 7, which is marked, and x = -10 lies in column 8, which is not.
        assertEquals(9, grid.getLeftOf());
        grid.setHasNebula(7, 9, 1f);
        assertTrue(grid.locationHasNebula(-130, 10));
        assertFalse(grid.locationHasNebula(-10, 10));

        // Dumping 1000 at a cell's centre makes a cloud 2.0 thick there, less beside it.
        grid.dumpFlux(new Vector2f(62.5f, 62.5f), 1000f);
        assertEquals(2.0f, grid.getCloud(9, 9).getThickness(), 1e-4f);
        // The neighbour's centre is 125 away, so the expected thickness is 2.0 × (1 − 125/178.75)
        // ≈ 2.0 × 0.30 ≈ 0.60.
        assertEquals(2.0f * (1 - 125 / 178.75f), grid.getCloud(10, 9).getThickness(), 1e-4f);

        grid.chargeCloudsAround(new Vector2f(62.5f, 62.5f), 500f);
        // A charge of 500 is expected to fill the centre cloud to a level of exactly 1.
        assertEquals(1f, grid.getCloud(9, 9).getChargeLevel(), 1e-5f);

        Ship ship = battle.ship(0, 0, 0, 100);
        ship.getStats().getMaxSpeed().setBaseValue(100);
        // Marks the engine's own nebula at cell (getLeftOf, getBelow), which a ship at the origin
        // is expected to be inside after one frame.
        battle.engine.getNebula().setHasNebula(battle.engine.getNebula().getLeftOf(), battle.engine.getNebula().getBelow(), 1f);
        battle.run(0.02f);
        assertTrue(ship.isInsideNebula());
        // Inside the nebula the base speed of 100 drops to 75, a quarter less. Moving out and
        // running one frame restores 100.
        assertEquals(75f, ship.getStats().getMaxSpeed().getModifiedValue(), 1e-4f);
        ship.getLocation().set(2000, 2000);
        battle.run(0.02f);
        assertEquals(100f, ship.getStats().getMaxSpeed().getModifiedValue(), 1e-4f);
    }

    @Test
    public void heightMapStaysWithinZeroAndOne() {
        float[][] map = TerrainGenerator.generateHeightMap(9, 1f, 0.7f, null);
        assertEquals(9, map.length);
        for (float[] row : map) for (float v : row) assertTrue(v >= 0f && v <= 1f);
    }

    @Test
    public void planetGravityFallsOffAndItsHaloHasAMinimumThickness() throws Exception {
        SpecStore.loadSpecs(null);
        Planet planet = new Planet("barren", 300, 1f, new Vector2f(0, 0));
        Ship ship = battle.ship(0, 400, 0, 100);
        // A ship 400 from a radius-300 planet gets a bonus of 0.5. As a capital ship it gets 0.2,
        // and at 801 away it gets none.
        assertEquals(0.5f, planet.getGravityBonus(ship), 1e-5f);
        ship.setHullSize(ShipAPI.HullSize.CAPITAL_SHIP);
        assertEquals(0.2f, planet.getGravityBonus(ship), 1e-5f);
        ship.getLocation().set(801, 0);
        assertEquals(0f, planet.getGravityBonus(ship), 0f);

        // A planet of radius 200 is expected to have a halo radius of 230, which is 30 beyond its
        // surface.
        assertEquals(230f, new Planet("barren", 200, 1f, new Vector2f()).getHaloRadius(), 1e-4f);
    }
}
