/*
 * Checks how the engine settles contacts between bodies, shots, missiles, beams and shields over
 * one 0.02 s step or a short run, each on a fresh Battle. Expected values are worked out from the
 * masses, velocities and damage set in each test. Ships made by battle.ship keep 1000 hitpoints
 * when unharmed, as the unhurt checks show.
 */
package com.fs.starfarer.combat.collision;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class CollisionHandlersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    @Test
    public void bouncingBodiesTakeTheSameClosingSpeedDamage() {
        Ship ship = battle.ship(0, 0, 0, 100);
        ship.getVelocity().set(200, 0);
        Asteroid rock = new Asteroid("graphics/asteroids/asteroid1.png", 1000, 20, 0, 0, 0);
        rock.setMass(400);
        rock.getLocation().set(38, 0);
        battle.engine.addObject(rock);

        // Only one 0.02 s step runs, so the damage checked comes from a single contact. The rock's
        // mass of 400 plus the ship's 100 gives the 500 total used in the comment below.
        battle.engine.advance(0.02f);

        // 200 closing speed, heading 0.1, 0.02 s and 500 mass: 200 damage to each.
        assertEquals(800f, ship.getHitpoints(), 0.01f);
        assertEquals(800f, rock.getHitpoints(), 0.01f);
    }

    @Test
    public void shipsShareMomentumAndArePushedApart() {
        Ship small = battle.ship(0, 0, 0, 100);
        Ship large = battle.ship(1, 35, 0, 400);
        small.getVelocity().set(50, 0);

        // Momentum of 100 × 50 = 5000 over a total mass of 500 gives the shared speed of 10. The
        // push of 40 is split by inverse mass: 400/500 of it goes to the small ship and 100/500 to
        // the large one. That gives 10 − 32 = −22 and 10 + 8 = 18, and the last assertion confirms
        // momentum is still 5000.
        battle.engine.advance(0.02f);

        // Shared speed 10, then a push of 40 split 32 back and 8 forward.
        assertEquals(-22f, small.getVelocity().x, 1e-3f);
        assertEquals(18f, large.getVelocity().x, 1e-3f);
        assertEquals(5000f, 100 * small.getVelocity().x + 400 * large.getVelocity().x, 0.01f);
    }

    @Test
    public void aShieldGlowsWhereABodyStrikesItAndFadesAfter() {
        Ship ship = battle.ship(0, 0, 0, 100);
        Shield shield = new Shield(ship.getLocation(), 90);
        shield.setRadius(40);
        shield.setOn(true);
        ship.setShield(shield);
        Ship other = battle.ship(1, 35, 0, 100);
        battle.engine.advance(0.02f);
        // The other ship, 35 away, strikes the shield within the first step. The 0.5 is what
        // Shield.shieldHit adds for a hit that is not strong.
        assertEquals(0.5f, shield.getHitGlow(), 0f);
        other.getLocation().set(1000, 0);
        // With the other ship moved 1000 away, no new hits come. Shield.advance takes one a second
        // off the glow and clamps it at 0, so a 1 s run brings 0.5 exactly to 0.
        battle.run(1f);
        assertEquals(0f, shield.getHitGlow(), 0f);
    }

    @Test
    public void shotsDamagePushAndAreSpent() {
        Ship target = battle.ship(0, 0, 0, 100);
        BallisticProjectile shot = new BallisticProjectile();
        shot.setOwner(1);
        shot.setMass(1f);
        shot.setDamage(new DamageInfo(100, false, DamageType.KINETIC));
        shot.getLocation().set(-30, 0);
        shot.getVelocity().set(600, 0);
        battle.engine.addObject(shot);

        battle.engine.advance(0.02f);

        // 100 kinetic damage leaves 900. The push of 6 is the shot's momentum, 1 × 600, divided by
        // the target's mass of 100.
        assertEquals(900f, target.getHitpoints(), 0.01f);
        assertEquals(6f, target.getVelocity().x, 1e-3f);
        assertFalse(battle.engine.getObjects().getList(BallisticProjectile.class).contains(shot));
    }

    private Missile missile(int owner, float x, float maxHitpoints) {
        Missile missile = new Missile();
        missile.setOwner(owner);
        missile.setMaxHitpoints(maxHitpoints);
        missile.setHitpoints(maxHitpoints);
        missile.setDamage(new DamageInfo(50, false, DamageType.HIGH_EXPLOSIVE));
        missile.getLocation().set(x, 0);
        battle.engine.addObject(missile);
        return missile;
    }

    @Test
    public void ofTwoMissilesTheTougherTakesTheDamage() {
        Missile weak = missile(0, 0, 100);
        Missile tough = missile(1, 6, 200);

        battle.engine.advance(0.02f);

        // The weak missile keeps its 100 hitpoints but is removed. The tough one loses 50, the
        // damage each missile carries.
        assertEquals(100f, weak.getHitpoints(), 0f);
        assertEquals(150f, tough.getHitpoints(), 0.01f);
        assertFalse(battle.engine.getObjects().getList(Missile.class).contains(weak));
    }

    @Test
    public void aHitThatBypassesShieldsReachesTheHull() {
        Ship ship = battle.ship(0, 0, 0, 100);
        Shield shield = new Shield(ship.getLocation(), 90);
        shield.setRadius(40);
        shield.setOn(true);
        ship.setShield(shield);
        // With dissipation at 0, the 100 flux from the shielded hit stays put to be read. The
        // point at x 30 lies inside the 40 radius and within the 90 degree arc of a shield facing
        // 0.
        ship.getFluxTracker().setDissipation(0f);
        Vector2f point = new Vector2f(30, 0);
        battle.engine.applyDamage(ship, point, 100, DamageType.ENERGY, 0, false, false, null, false);
        assertEquals(1000f, ship.getHitpoints(), 0f);
        assertEquals(100f, ship.getFlux(), 0.01f);
        // The same hit with the sixth argument set to true gets past the shield to the hull,
        // taking it from 1000 to 900.
        battle.engine.applyDamage(ship, point, 100, DamageType.ENERGY, 0, true, false, null, false);
        assertEquals(900f, ship.getHitpoints(), 0f);
    }

    @Test
    public void beamDamageIsReleasedInBatchesScaledByCharge() {
        Ship shooter = battle.ship(0, 0, 0, 100);
        Ship target = battle.ship(1, 300, 0, 100);
        BeamWeaponSpec spec = new BeamWeaponSpec("beam");
        spec.setChargeupTime(1f);
        ShipWeapon weapon = new ShipWeapon(spec, shooter);
        // Advancing the tracker half of its 1 s chargeup gives the charge of 0.5 that the comment
        // below relies on.
        weapon.getWeaponTracker().advance(0.5f, true);
        BeamWeaponRay ray = new BeamWeaponRay(weapon);
        ray.setSource(shooter);
        ray.setDamage(new DamageInfo(100, true, DamageType.ENERGY));
        ray.getTo().set(500, 0);
        battle.engine.addObject(ray);

        battle.run(1f);

        // Charge 0.5 gives a multiplier of 0.25: 25 per second, released every 0.1 s.
        float lost = 1000f - target.getHitpoints();
        // The lower bound of 22 leaves room for a batch not yet released when the 1 s run ends.
        // The ray's end, set at 500, is expected to stop at 280, which is 20 short of the target's
        // centre.
        assertTrue(lost > 22f && lost <= 25.01f);
        assertEquals(300f - 20f, ray.getTo().x, 1e-3f);
    }
}
