/*
 * Tests missile guidance and fused shots in a battle where the source ship at the origin targets
 * an enemy at (1200,400) with 1000 hitpoints. missile() builds a spec with 250 high-explosive
 * damage, fixed engine figures and, when given JSON, a proximity-fuse behavior. fire() launches a
 * missile from (40,0) at a chosen facing. The tests check which guidance each missile type gets,
 * homing and hitting, flares and ECCM, fuse and mine explosions, and MIRV splitting. 750 remaining
 * hitpoints means exactly one 250 hit: 1000 - 250 = 750.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.missile.*;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.MissileSpec.MissileType;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ShotBehaviorSpec;
import com.fs.starfarer.loading.specs.ShotBehaviorSpec.ShotBehaviorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class MissileAITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship source;
    private Ship target;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        source = battle.ship(0, 0, 0, 100);
        target = battle.ship(1, 1200, 400, 100);
        source.setShipTarget(target);
        battle.engine.setPlayerShip(source);
    }

    private static MissileSpec missile(MissileType type, String behavior) throws Exception {
        MissileSpec spec = new MissileSpec();
        spec.setType(type);
        spec.setDamage(new DamageInfo(250f, false, DamageType.HIGH_EXPLOSIVE));
        EngineSpec engine = spec.getHullSpec().getEngineSpec();
        engine.setMaxSpeed(400);
        engine.setAcceleration(800);
        engine.setDeceleration(400);
        engine.setMaxTurnRate(180);
        engine.setTurnAcceleration(720);
        // Any JSON given is always wrapped as a PROXIMITY_FUSE behavior, even for flares, whose
        // settings go in the same way.
        if (behavior != null) spec.setBehaviorSpec(new ShotBehaviorSpec(ShotBehaviorType.PROXIMITY_FUSE, new JSONObject(behavior)));
        return spec;
    }

    private Missile fire(MissileSpec spec, float facing) {
        // Fires with no launching weapon, from (40,0), with zero starting velocity added.
        return ProjectileSpawner.spawnMissile(source, null, spec, new Vector2f(40, 0), facing, new Vector2f());
    }

    @Test
    public void aGuidedMissileTurnsOntoItsTargetAndHitsIt() throws Exception {
        target.setCollisionRadius(60f);
        Missile m = fire(missile(MissileType.MISSILE, null), 0f);
        // The missile starts facing 0 along +x while the target is 400 above. A facing above 5
        // after 0.5 s shows it has started to turn toward the target.
        battle.run(0.5f);
        assertTrue(m.getFacing() > 5f);
        // After 5 s in all, the roughly 1230 to the target at up to 400 a second has been covered
        // with time to spare. The missile must be gone from the engine's objects after the hit.
        battle.run(4.5f);
        assertEquals(750f, target.getHitpoints(), 1f);
        assertFalse(battle.engine.getObjects().getList(Missile.class).contains(m));
    }

    @Test
    public void eachMissileTypeGetsItsGuidance() throws Exception {
        String flare = "{effectRange: 500, effectChance: 1}";
        String fuse = "{range: 50, explosionSpec: {radius: 100}}";
        // Each row holds a missile type, its behavior JSON and the expected AI class, with null
        // meaning no AI at all. BOMB appears twice: with the fuse JSON it gets ProximityFuseAI,
        // and without it no AI.
        Object[][] table = {
            {MissileType.MISSILE, null, MissileAI.class},
            {MissileType.HEATSEEKER, null, HeatseekerAI.class},
            {MissileType.CIRCLE_TARGET, null, CircleTargetAI.class},
            {MissileType.ROCKET, null, RocketAI.class},
            {MissileType.FLARE, flare, FlareAI.class},
            {MissileType.FLARE_JAMMER, flare, FlareJammerAI.class},
            {MissileType.FLARE_SEEKER, flare, SeekerFlareAI.class},
            {MissileType.PHASE_CHARGE, fuse, ProximityFuseAI.class},
            {MissileType.PHASE_MINE, fuse, GuidedProximityFuseAI.class},
            {MissileType.BOMB, fuse, ProximityFuseAI.class},
            {MissileType.BOMB_WITH_SLOW, null, DefaultBombAI.class},
            {MissileType.BOMB, null, null},
            {MissileType.MOTE, null, null},
        };
        for (Object[] row : table) {
            Missile m = fire(missile((MissileType) row[0], (String) row[1]), 0f);
            Object ai = m.getAI();
            // The type's name is the failure message, so a mismatch names the row it came from.
            assertEquals(String.valueOf(row[0]), row[2], ai == null ? null : ai.getClass());
        }
        // a two-stage missile keys its burst target by its launcher's weapon and slot
        ShipWeapon pod = new ShipWeapon(new ProjectileWeaponSpec("pod"), source, new WeaponSlot("s", WeaponType.MISSILE,
                WeaponSize.SMALL, WeaponSlot.SlotType.TURRET, new Vector2f(), new SlotNode("s", new Vector2f()), 0, 360));
        // Unlike the other launches, this one passes a launching weapon, since the two-stage
        // guidance keys its target by that weapon and slot.
        Missile twoStage = ProjectileSpawner.spawnMissile(source, pod, missile(MissileType.MISSILE_TWO_STAGE_SECOND_UNGUIDED, null),
                new Vector2f(40, 0), 0f, new Vector2f());
        assertTrue(twoStage.getAI() instanceof MissileTwoStageSecondUnguidedAI);
    }

    @Test
    public void aSidewinderWithoutATargetFindsOneAndHomesOnIt() throws Exception {
        target.setCollisionRadius(60f);
        // The table shows a MOTE gets no guidance of its own, so these tests use it as a bare
        // missile and set its AI by hand.
        Missile m = fire(missile(MissileType.MOTE, null), 0f);
        m.setAI(new MissileAISidewinder(m));
        battle.run(6f);
        assertTrue(m.getFacing() > 5f);
        assertEquals(750f, target.getHitpoints(), 1f);
    }

    @Test
    public void aPhaseChargeFliesToItsPointAndBrakesThere() throws Exception {
        Missile m = fire(missile(MissileType.MOTE, null), 0f);
        // The point is 600 straight above the launch spot while the missile faces along +x, so it
        // must turn 90 degrees and then stop near the point.
        Vector2f point = new Vector2f(40, 600);
        m.setAI(new PhaseChargeAI(m, point));
        float closest = Float.MAX_VALUE;
        // 300 frames are 6 s. The check uses the closest approach, so overshooting after passing
        // within 20 still counts.
        for (int i = 0; i < 300; i++) {
            battle.run(0.02f);
            closest = Math.min(closest, Vector2f.sub(point, m.getLocation(), null).length());
        }
        assertTrue(closest < 20f);
    }

    @Test
    public void anErraticMissileWandersAtFullThrust() throws Exception {
        Missile m = fire(missile(MissileType.MOTE, null), 0f);
        m.setAI(new ErraticMissileAI(m));
        battle.run(1f);
        // At an acceleration of 800 the 400 top speed is reached in 0.5 s, so after 1 s the
        // missile must be at full speed while its facing has drifted.
        assertEquals(400f, m.getVelocity().length(), 1f);
        assertNotEquals(0f, m.getFacing(), 0.1f);
    }

    @Test
    public void aFlareLuresAGuidedMissileUnlessItsEccmHolds() throws Exception {
        // The enemy missile is launched from near the target, facing roughly toward the source.
        // Its ship then targets the source, and the flare's range of 2000 with a chance of 1 makes
        // the lure certain.
        Missile enemy = ProjectileSpawner.spawnMissile(target, null, missile(MissileType.MISSILE, null), new Vector2f(1000, 300), 200f, new Vector2f());
        target.setShipTarget(source);
        Missile flare = fire(missile(MissileType.FLARE, "{effectRange: 2000, effectChance: 1}"), 0f);
        flare.setFlare(true);
        battle.run(1.2f);
        assertSame(flare, ((MissileAI) enemy.getAI()).getTarget());

        // Setting ECCM chance to 1 on the launching ship's stats makes its second missile keep its
        // ship target despite the second flare.
        target.getStats().getEccmChance().setBaseValue(1f);
        Missile eccm = ProjectileSpawner.spawnMissile(target, null, missile(MissileType.MISSILE, null), new Vector2f(1000, 300), 200f, new Vector2f());
        Missile flare2 = fire(missile(MissileType.FLARE, "{effectRange: 2000, effectChance: 1}"), 0f);
        flare2.setFlare(true);
        battle.run(1.2f);
        assertSame(source, ((MissileAI) eccm.getAI()).getTarget());
    }

    @Test
    public void aProximityFuseBurstsNearItsTargetForFullToHalfDamage() throws Exception {
        ProjectileSpec shot = new ProjectileSpec();
        shot.setMoveSpeed(600);
        shot.setDamage(new DamageInfo(200f, false, DamageType.HIGH_EXPLOSIVE));
        shot.setBehaviorSpec(new ShotBehaviorSpec(ShotBehaviorType.PROXIMITY_FUSE,
                new JSONObject("{range: 60, explosionSpec: {radius: 100, duration: 0.1}}")));
        // The target is moved 50 to the side of the shot's path along y = 0, inside the 60 fuse
        // range.
        target.getLocation().set(400, 50);
        BallisticProjectile p = ProjectileSpawner.spawnBallisticProjectile(source, null, shot, new Vector2f(40, 0), 0f, new Vector2f());
        // Runs up to 100 frames (2 s) and stops at the first explosion, so the asserts see it
        // before its 0.1 s duration ends.
        for (int i = 0; i < 100 && battle.engine.getObjects().getList(DamagingExplosion.class).isEmpty(); i++) battle.run(0.02f);
        DamagingExplosion explosion = battle.engine.getObjects().getList(DamagingExplosion.class).get(0);
        assertFalse(battle.engine.getObjects().getList(BallisticProjectile.class).contains(p));
        Ship other = new Ship();
        // A fresh Ship is the victim here. At the centre the explosion deals the full 200, and at
        // its 100 radius it deals half, 100.
        assertEquals(200f, explosion.getDamage(explosion.getLocation(), other).getDamage(), 1e-3f);
        Vector2f edge = new Vector2f(explosion.getLocation().x + 100, explosion.getLocation().y);
        assertEquals(100f, explosion.getDamage(edge, other).getDamage(), 1e-3f);
        // After the explosion's 0.1 s, the target, inside the radius but off the centre, must have
        // taken between the half and the full damage.
        battle.run(0.1f);
        float dealt = 1000f - target.getHitpoints();
        assertTrue(dealt > 100f && dealt < 200f);
    }

    @Test
    public void aMineArmsNearAnEnemyAndGoesOffAfterItsDelay() throws Exception {
        Missile mine = ProjectileSpawner.spawnMissile(source, null,
                missile(MissileType.PHASE_MINE, "{range: 100, delay: 0.5, explosionSpec: {radius: 150}}"),
                new Vector2f(1120, 400), 0f, new Vector2f());
        battle.run(0.1f);
        assertTrue(mine.isMinePrimed());
        assertEquals(1000f, target.getHitpoints(), 0f);
        battle.run(0.6f);
        assertFalse(battle.engine.getObjects().getList(Missile.class).contains(mine));
        float dealt = 1000f - target.getHitpoints();
        // 250 is the missile's damage, and the target, 80 inside a 150 radius, takes between half
        // (125) and all of it.
        assertTrue(dealt >= 125f && dealt <= 250f);
    }

    @Test
    public void aMirvSplitsIntoAnEvenFan() throws Exception {
        ProjectileSpec sub = new ProjectileSpec();
        // The sub-projectile spec is registered under the name the MIRV JSON refers to, so the
        // split can find it.
        SpecRegistry.addProjectileSpec("mirv_test_sub", sub);
        MissileSpec spec = missile(MissileType.MIRV, null);
        spec.setBehaviorSpec(new ShotBehaviorSpec(ShotBehaviorType.MIRV, new JSONObject(
                "{splitRange: 1300, minTimeToSplit: 0, arc: 30, hitpoints: 50, spreadSpeed: 200, damage: 50,"
                + " numShots: 4, evenSpread: true, projectileSpec: mirv_test_sub, smokeSpec: {particleSizeMin: 5,"
                + " particleSizeRange: 5, cloudParticleCount: 3, cloudDuration: 1, cloudRadius: 10, blowbackParticleCount: 2,"
                + " blowbackDuration: 1, blowbackLength: 20, blowbackSpread: 10, particleColor: [100, 100, 100, 255]}}")));
        // Aims from the launch point (40,0) straight at the target: atan2(400, 1200 - 40) is about
        // 19 degrees.
        float facing = (float) Math.toDegrees(Math.atan2(400, 1160));
        Missile m = fire(spec, facing);
        // A split range of 1300 is more than the roughly 1230 to the target, and there is no
        // minimum time, so two frames are enough to split.
        battle.run(0.04f);
        assertFalse(battle.engine.getObjects().getList(Missile.class).contains(m));
        List<Float> angles = new ArrayList<Float>();
        for (BallisticProjectile b : battle.engine.getObjects().getList(BallisticProjectile.class)) {
            angles.add(b.getFacing() - facing);
            assertEquals(50f, b.getDamage(null, null).getDamage(), 1e-3f);
        }
        Collections.sort(angles);
        assertEquals(4, angles.size());
        // Four even shots over a 30-degree arc sit 10 degrees apart from -15 to +15, measured from
        // the parent's facing. Each carries the behavior's damage of 50.
        float[] expected = {-15, -5, 5, 15};
        for (int i = 0; i < 4; i++) assertEquals(expected[i], angles.get(i), 0.5f);
    }
}
