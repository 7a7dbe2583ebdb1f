/*
 * Runs weapon groups on a side-0 ship at the origin against a side-1 enemy. It covers autofire
 * turning a turret and emptying it, linked groups choosing weapons by firing arc, and alternating
 * groups passing the turn. It also covers a beam charging up and dealing damage over time, and the
 * weapon filter. The slot helper builds a small ballistic turret at a y offset with a facing and
 * an arc. The gun helper builds a projectile weapon with 50 kinetic damage per shot, a 0.25 s
 * refire, a range of 1000 and the given ammo; -1 is passed where ammo never matters. The group
 * helper adds the group to the ship so battle frames drive it.
 */
package com.fs.starfarer.combat.systems;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.WeaponFilter;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class WeaponsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship ship;
    private Ship enemy;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ship = battle.ship(0, 0, 0, 100);
        enemy = battle.ship(1, 600, 0, 100);
    }

    private static WeaponSlot slot(String id, float y, float angle, float arc) {
        return new WeaponSlot(id, WeaponAPI.WeaponType.BALLISTIC, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.TURRET,
                new Vector2f(), new SlotNode(id, new Vector2f(0, y)), angle, arc);
    }

    private static ProjectileWeaponSpec gun(int ammo) {
        ProjectileWeaponSpec spec = new ProjectileWeaponSpec("gun");
        ProjectileSpec shot = new ProjectileSpec();
        shot.setMoveSpeed(1000);
        shot.setDamage(new DamageInfo(50f, false, DamageType.KINETIC));
        spec.setProjectileSpec(shot);
        spec.setRefireDelay(0.25f);
        spec.setMaxRange(1000);
        spec.setMaxAmmo(ammo);
        return spec;
    }

    private WeaponGroup group(WeaponGroupType type, ShipWeapon... weapons) {
        WeaponGroup group = new WeaponGroup();
        group.setShip(ship);
        group.setType(type);
        for (ShipWeapon w : weapons) group.addWeapon(w);
        ship.getWeaponGroups().add(group);
        return group;
    }

    private int shots() {
        return battle.engine.getObjects().getList(BallisticProjectile.class).size();
    }

    @Test
    public void autofireAimsAtTheNearestEnemyAndFiresUntilTheAmmoRunsOut() {
        ShipWeapon w = new ShipWeapon(gun(3), ship, slot("a", 0, 0, 180));
        WeaponGroup group = group(WeaponGroupType.LINKED, w);
        // Moving the enemy to (0, 600) puts it 90° off the turret's straight-ahead facing, still
        // within the turret's 180 arc.
        enemy.getLocation().set(0, 600);
        group.toggleOn();
        assertTrue(group.isAutofiring());
        battle.run(0.5f);
        // the turret turns from straight ahead to the enemy at 90 degrees a second, then fires
        assertEquals(45f, w.getCurrAngle(), 1f);
        assertEquals(0, shots());
        battle.run(2.5f);
        assertEquals(90f, w.getCurrAngle(), 1f);
        // Three shots of 50 take the enemy from 1000 to 850 and use up all the ammo.
        assertEquals(0, w.getAmmo());
        assertEquals(850f, enemy.getHitpoints(), 0.01f);

        group.toggleOff();
        assertFalse(group.isAutofiring());
    }

    @Test
    public void linkedWeaponsFireOnlyThoseWhoseArcHoldsThePoint() {
        // The left slot sits at y = 20 facing 90 and the right slot at y = -20 facing -90, each
        // with an arc of 60.
        ShipWeapon left = new ShipWeapon(gun(-1), ship, slot("l", 20, 90, 60));
        ShipWeapon right = new ShipWeapon(gun(-1), ship, slot("r", -20, -90, 60));
        WeaponGroup group = group(WeaponGroupType.LINKED, left, right);
        // The point (0, -500) lies at -90° from the ship, inside the right arc of -120 to -60, so
        // only the right gun fires.
        group.advanceLinked(true, new Vector2f(0, -500), 0.02f);
        assertTrue(right.isFiring());
        assertFalse(left.isFiring());
        // a point no arc holds is fired at by the nearest
        assertEquals(1, group.weaponsThatWouldBeFiredAtPoint(new Vector2f(500, -100), false).size());
        // The nearest one is the right gun. The point (500, -100) is about 11° below straight
        // ahead, outside both arcs, and y = -20 is closer to it than y = 20.
        assertSame(right, group.weaponsThatWouldBeFiredAtPoint(new Vector2f(500, -100), false).get(0));
    }

    @Test
    public void alternatingWeaponsTakeTurns() {
        ShipWeapon a = new ShipWeapon(gun(1), ship, slot("a", 10, 0, 30));
        ShipWeapon b = new ShipWeapon(gun(-1), ship, slot("b", -10, 0, 30));
        WeaponGroup group = group(WeaponGroupType.ALTERNATING, a, b);
        // The first weapon added starts as the active one.
        assertSame(a, group.getActiveWeapon());
        group.advance(true, new Vector2f(500, 0), 0.02f);
        // One press and release fires a and spends its only round.
        group.advance(false, new Vector2f(500, 0), 0.02f);
        // released: the next weapon with ammo is up
        assertSame(b, group.getActiveWeapon());
        group.advance(true, new Vector2f(500, 0), 0.02f);
        group.advance(false, new Vector2f(500, 0), 0.02f);
        // a has no ammo left, so b stays
        assertSame(b, group.getActiveWeapon());
        battle.run(0.02f);
        // Each of the two presses fired one weapon once, which gives two projectiles after the
        // frame.
        assertEquals(2, shots());
    }

    @Test
    public void aBeamChargesUpHoldsItsRayAndDamagesWhatItTouches() {
        BeamWeaponSpec spec = new BeamWeaponSpec("beam");
        spec.setChargeupTime(0.1f);
        spec.setChargedownTime(0.1f);
        spec.setMaxRange(1000);
        spec.getDamage().setDamage(100f);
        ShipWeapon beam = new ShipWeapon(spec, ship, slot("b", 0, 0, 10));
        WeaponGroup group = group(WeaponGroupType.LINKED, beam);
        group.toggleOn();
        battle.run(1.1f);
        assertEquals(1, battle.engine.getObjects().getList(BeamWeaponRay.class).size());
        // 100 per second: about a second at full charge after the 0.1 s charge-up
        assertEquals(900f, enemy.getHitpoints(), 10f);
        group.toggleOff();
        // Half a second after turning off is well past the 0.1 s charge-down, so the ray is
        // expected to be gone.
        battle.run(0.5f);
        assertTrue(battle.engine.getObjects().getList(BeamWeaponRay.class).isEmpty());
    }

    @Test
    public void theFilterDropsStrikeAndLongRangeWeaponsWhenAsked() {
        WeaponFilter filter = new WeaponFilter();
        ProjectileWeaponSpec strike = gun(-1);
        strike.getAIHints().add(WeaponAPI.AIHints.STRIKE);
        ProjectileWeaponSpec far = gun(-1);
        // A range of 4001 is dropped and 4000 is kept, so when long range is disallowed the
        // cut-off is anything above 4000.
        far.setMaxRange(4001);
        ProjectileWeaponSpec edge = gun(-1);
        edge.setMaxRange(4000);
        // A new filter allows strike weapons. Switching off strike and long range then drops each
        // kind, while weapons with neither trait still pass.
        assertTrue(filter.isAllowed(new ShipWeapon(strike, ship)));
        filter.setStrikeAllowed(false);
        filter.setLongRangeAllowed(false);
        assertFalse(filter.isAllowed(new ShipWeapon(strike, ship)));
        assertFalse(filter.isAllowed(new ShipWeapon(far, ship)));
        assertTrue(filter.isAllowed(new ShipWeapon(edge, ship)));
    }
}
