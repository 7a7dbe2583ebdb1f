/*
 * Checks the damage visuals of combat ships: explosion size and drift, debris chunks, the screen
 * corner flash, armor cell decals, flux vent particles and overload arcs. The explosion and debris
 * tests subclass the particle systems to capture what they would spawn, and the flash test drives
 * CornerDamageIndicator directly. The rest build a frigate through hull() in a fresh Battle over a
 * temporary folder, then advance the battle to watch the effects start and end.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.Vector2;
import com.fs.starfarer.renderers.damage.ArmorDamageOverlay;
import com.fs.starfarer.renderers.damage.CornerDamageIndicator;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;
import com.fs.starfarer.renderers.damage.EmpArcRenderer;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem.ChunkSize;
import com.fs.starfarer.renderers.damage.ExplosionParticleSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class DamageVisualsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    @Test
    public void aShipExplodesBySizeOfItsRadiusAndCarriesItsVelocity() {
        final List<Object> spawned = new ArrayList<Object>();
        // Overriding the low-level spawnExplosion records its arguments instead of drawing, so the
        // ship-level call below can be checked by what it passes on.
        ExplosionParticleSystem explosions = new ExplosionParticleSystem() {
            @Override
            public void spawnExplosion(Vector2f loc, Vector2f vel, Color color, float size, float lifetime) {
                // The velocity is copied when it is recorded, so later changes to that vector
                // cannot alter the captured value.
                spawned.add(new Vector2f(vel));
                spawned.add(size);
                spawned.add(lifetime);
            }
        };
        Ship ship = battle.ship(0, 0, 0, 100);
        ship.setCollisionRadius(100f);
        ship.getVelocity().set(30f, 0f);
        explosions.spawnExplosion(ship);
        assertEquals(new Vector2f(30f, 0f), spawned.get(0));
        // sqrt(100) * 15 * 4
        assertEquals(600f, (Float) spawned.get(1), 1e-3f);
        // A ship explosion is expected to last 2 seconds.
        assertEquals(2f, (Float) spawned.get(2), 0f);
    }

    @Test
    public void debrisComesOffInAChunkPerThresholdCrossed() {
        final List<ChunkSize> chunks = new ArrayList<ChunkSize>();
        // Only the chunk sizes are recorded, and the other arguments are dropped.
        DebrisParticleSystem debris = new DebrisParticleSystem() {
            @Override
            public void spawnDebris(Vector2f cellLoc, Vector2f shipVel, ChunkSize size, int count, float facing,
                    float spread, float velBase, float velRandom, float rotationSpeed, Color color) {
                chunks.add(size);
            }
        };
        // 190 to 210 crosses 200
        debris.spawnDebris(new Vector2f(), new Vector2f(), 0f, 40f, 190f, 30f);
        assertEquals(List.of(ChunkSize.LARGE), chunks);
        chunks.clear();
        // A run from 0 by 60 is expected to shed three small chunks and no large one.
        debris.spawnDebris(new Vector2f(), new Vector2f(), 0f, 40f, 0f, 60f);
        assertEquals(List.of(ChunkSize.SMALL, ChunkSize.SMALL, ChunkSize.SMALL), chunks);
    }

    @Test
    public void aHitInViewFlashesEveryCornerAndFades() {
        CornerDamageIndicator whiteout = new CornerDamageIndicator();
        // the viewport holds the whole map; 0.2 at no distance lifts each corner to 0.4
        whiteout.pulseAt(new Vector2f(0, 0), 0.2f);
        assertFalse(whiteout.isIdle());
        whiteout.update(1f);
        // One second of update is enough for the flash to fade back to idle.
        assertTrue(whiteout.isIdle());
    }

    /** A frigate of a 200 by 100 sprite over 10 by 8 armor cells of 10 each, at the origin facing 0. */
    private Ship hull() {
        HullSpec hull = new HullSpec();
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        hull.setHullStyle(new HullStyleSpec("test"));
        hull.setShieldSpec(new ShieldSpec());
        hull.getSpriteSpec().setName("graphics/fx/hit_glow.png");
        hull.getSpriteSpec().setOffset(150, 120);
        hull.setArmorSpec(new Vector2(1000, 150));
        // The ship is built straight from a variant over this hull, without any registry. It is
        // then sized and added to the engine.
        Ship ship = new Ship(new MutableShipStats(), new HullVariantSpec("test", hull), false, null, "s", null);
        ship.getSprite().setSize(200, 100);
        ship.setCollisionRadius(100f);
        battle.engine.addObject(ship);
        // One short frame lets the engine take up the ship before the tests apply damage or flux.
        battle.run(0.02f);
        return ship;
    }

    @Test
    public void armorCellsWornBelowNinetyPercentAwayFromTheEdgeGetADecal() {
        Ship ship = hull();
        // cells are 15 across, centred on the ship: (5, 3) lies at (7.5, -7.5)
        battle.engine.applyDamage(ship, new Vector2f(7.5f, -7.5f), 5f, DamageType.KINETIC, 0f, false, false, null, false);
        battle.engine.applyDamage(ship, new Vector2f(-7.5f, -7.5f), 0.5f, DamageType.KINETIC, 0f, false, false, null, false);
        battle.engine.applyDamage(ship, new Vector2f(-52.5f, -7.5f), 10f, DamageType.KINETIC, 0f, false, false, null, false);
        ArmorDamageOverlay overlay = ship.getArmorDamageOverlay();
        // Column 5 took 5 damage and gets a decal. Column 4 took only 0.5, and column 1 lies near
        // the edge, so neither of them gets one.
        assertNotNull(overlay.getCellOverlay(5, 3, false));
        assertNull(overlay.getCellOverlay(4, 3, false));
        assertNull(overlay.getCellOverlay(1, 3, false));
    }

    @Test
    public void aVentingShipThrowsParticlesUntilTheVentEnds() {
        Ship ship = hull();
        // The vent and outline radii start from the hull at zero flux, and the outline grows to
        // 230 once flux is added.
        assertEquals(203.75f, FluxVentRenderer.getEffectRadius(ship), 1e-3f);
        assertEquals(177.5f, ShipOutlineRenderer.getEffectRadius(ship), 1e-3f);
        // The vent renderer is expected to set up 12 emitters for this hull.
        assertEquals(12, ship.getFluxVentRenderer().emitters.size());
        ship.getFluxTracker().increaseFlux(1000f, false, false);
        assertEquals(230f, ShipOutlineRenderer.getEffectRadius(ship), 1e-3f);
        assertTrue(ship.getFluxVentRenderer().particles.isEmpty());
        ship.getFluxTracker().vent();
        // Particles appear within a second of venting and are all gone six seconds later, once the
        // vent has ended.
        battle.run(1f);
        assertFalse(ship.getFluxVentRenderer().particles.isEmpty());
        battle.run(6f);
        assertTrue(ship.getFluxVentRenderer().particles.isEmpty());
    }

    @Test
    public void anOverloadedShipFlickersWithArcsUntilTheOverloadEnds() {
        Ship ship = hull();
        assertNull(ship.getOverloadArcs());
        // A huge flux increase with the second flag set is expected to overload the ship, and no
        // arcs exist before that.
        ship.getFluxTracker().increaseFlux(1e9f, true, false);
        battle.run(0.5f);
        EmpArcRenderer first = ship.getOverloadArcs();
        assertTrue(first.getIntensity() > 0f && first.getIntensity() < 1f);
        // a flash fades in a second and the next follows while the overload lasts 4 s
        battle.run(1f);
        // After another second, the first arc set has been replaced by a new flash, which is still
        // visible.
        assertNotSame(first, ship.getOverloadArcs());
        assertTrue(ship.getOverloadArcs().getIntensity() > 0f);
        // Four more seconds outlast the overload and leave no arcs.
        battle.run(4f);
        assertNull(ship.getOverloadArcs());
        // the overload dumped the flux
        assertEquals(0f, ship.getFluxTracker().getFluxLevel(), 0f);
    }
}
