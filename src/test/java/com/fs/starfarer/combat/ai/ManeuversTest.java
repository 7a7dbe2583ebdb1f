/*
 * Tests ship movement and targeting AI against a Battle built fresh for each test. Some tests run
 * the whole battle; others call the AI pieces frame by frame in a fixed order. Every ship comes
 * from one helper with the same engine stats, so the distances and timings in the assertions
 * follow from those stats. Weapons are attached by putting slots into a weapon group that is
 * registered on the ship. Fighter tests build wings whose members are also added to the owner's
 * deployed list, and one check reads a private field by reflection.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.admiral.TargetTracker;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.BroadsideAimer;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.ai.shipstate.ShipStateAnalyzer;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ManeuversTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        // The Battle is rooted in a JUnit temporary folder, which JUnit deletes after each test,
        // so nothing written there carries over to the next test.
        battle = new Battle(folder.getRoot());
    }

    /**
     * Every ship gets a top speed of 150, acceleration and deceleration of 300, a turn rate of 90
     * degrees a second and a turn acceleration of 180, with 100 as the last argument to
     * battle.ship. The timings asserted below assume these values.
     */
    private Ship ship(int owner, float x, float y) {
        Ship ship = battle.ship(owner, x, y, 100);
        MutableShipStats stats = ship.getStats();
        stats.getMaxSpeed().setBaseValue(150);
        stats.getAcceleration().setBaseValue(300);
        stats.getDeceleration().setBaseValue(300);
        stats.getMaxTurnRate().setBaseValue(90);
        stats.getTurnAcceleration().setBaseValue(180);
        return ship;
    }

    /**
     * Each weapon is a ballistic projectile spec with 800 range, in a slot at the given angle,
     * pinned at the ship's origin. It is added to the group passed in, not directly to the ship.
     */
    private static void weapon(Ship ship, WeaponAPI.WeaponSize size, float angle, WeaponSlot.SlotType type, WeaponGroup group) {
        ProjectileWeaponSpec spec = new ProjectileWeaponSpec("w");
        spec.setSize(size);
        spec.setMaxRange(800);
        WeaponSlot slot = new WeaponSlot("s", WeaponAPI.WeaponType.BALLISTIC, size, type, new Vector2f(),
                new SlotNode("s", new Vector2f()), angle, 20);
        group.addWeapon(new ShipWeapon(spec, ship, slot));
    }

    /**
     * The group is both pointed at the ship and added to the ship's own list, so code that walks
     * the ship's weapon groups finds the weapons added to it.
     */
    private static WeaponGroup group(Ship ship) {
        WeaponGroup group = new WeaponGroup();
        group.setShip(ship);
        ship.getWeaponGroups().add(group);
        return group;
    }

    @Test
    public void flockingSteersAroundABodyInTheWay() {
        Ship ship = ship(0, 0, 0);
        Ship rock = ship(1, 500, 0);
        rock.setCollisionRadius(60f);
        BasicEngineAI engine = new BasicEngineAI(ship);
        ship.setAI(engine);
        FlockingAI flocking = new FlockingAI(ship, engine, null);
        float closest = Float.MAX_VALUE;
        // 400 frames of 0.02 s make 8 s, plenty at a top speed of 150 to pass the body at x 500.
        // Each frame calls begin, names the rock as the collision target and resets the steering
        // heading to 0 before advancing, so the ship is always asked to fly straight through the
        // rock.
        for (int i = 0; i < 400; i++) {
            flocking.begin(0.02f);
            flocking.dispatchCollisionTarget(rock);
            flocking.getCollisionAnalysis().setSteeringHeading(0f);
            flocking.advance(0.02f);
            battle.run(0.02f);
            closest = Math.min(closest, Utils.getDistance(ship.getLocation(), rock.getLocation()));
        }
        // The rock's collision radius is 60. Staying more than 80 from its centre while ending
        // beyond x 500 means the ship went round it rather than stopping short.
        assertTrue(closest > 80f);
        assertTrue(ship.getLocation().x > 500f);
    }

    @Test
    public void aFinishedStrafeLeavesItsTargetInTheFlags() {
        Ship ship = ship(0, 0, 0);
        Ship target = ship(1, 400, 0);
        BasicEngineAI engine = new BasicEngineAI(ship);
        ship.setAI(engine);
        FlockingAI flocking = new FlockingAI(ship, engine, null);
        ManeuverQueue queue = new ManeuverQueue(ship);
        queue.addManeuver(new StrafeTargetManeuverV2(ship, target, 400f, flocking), 1f);
        // 45 frames of 0.02 s make 0.9 s. In each frame the queue is advanced between
        // flocking.begin and flocking.advance, and the battle steps last.
        for (int i = 0; i < 45; i++) {
            flocking.begin(0.02f);
            queue.advance(0.02f);
            flocking.advance(0.02f);
            battle.run(0.02f);
        }
        assertFalse(queue.isIdle());
        assertFalse(ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET));
        // the nose stays on the target while circling it
        assertTrue(Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), target.getLocation()) < 45f);
        // Ten more queue-only frames add 0.2 s without stepping the battle. By then the queue is
        // idle, and MANEUVER_TARGET, absent while the strafe ran, holds the target.
        for (int i = 0; i < 10; i++) queue.advance(0.02f);
        assertTrue(queue.isIdle());
        assertSame(target, ship.getAIFlags().getCustom(ShipwideAIFlags.AIFlags.MANEUVER_TARGET));
    }

    @Test
    public void anInterceptInTheQueueFacesItsTargetsApproachPoint() {
        Ship ship = ship(0, 0, 0);
        Ship target = ship(1, 0, 1500);
        BasicShipAI host = new BasicShipAI(ship);
        ManeuverQueue queue = new ManeuverQueue(ship);
        // The target sits 1500 straight up the y axis. A single 0.02 s advance is enough for the
        // queue to start the intercept and report the distance and value checked below.
        InterceptManeuver intercept = new InterceptManeuver(ship, target, 500f, 500f, 0f, host.getFlockingAI(), host);
        queue.addManeuver(intercept, 1f);
        queue.advance(0.02f);
        assertEquals(90f, intercept.getDistance(), 1f);
        assertEquals(270f, queue.getCurrentValue(), 1f);
    }

    @Test
    public void broadsideAimPicksTheSideWithTheHeaviestGuns() {
        Ship ship = ship(0, 0, 0);
        Ship target = ship(1, 600, 0);
        WeaponGroup group = group(ship);
        // one small gun ahead against a large one on the left
        weapon(ship, WeaponAPI.WeaponSize.SMALL, 0, WeaponSlot.SlotType.TURRET, group);
        weapon(ship, WeaponAPI.WeaponSize.LARGE, 90, WeaponSlot.SlotType.TURRET, group);
        BroadsideAimer aimer = new BroadsideAimer();
        // The range given to aimAt is the 800 that the weapon helper sets on both guns.
        aimer.aimAt(ship, target, 800f);
        // the large gun's side, 90 degrees to the left, outweighs the small gun ahead
        assertTrue(aimer.shouldTurnLeft());
        assertEquals(90f, aimer.getAngleMagnitude(), 10f);
    }

    @Test
    public void shipStateCountsForwardWeaponsAndWeakArmor() {
        Ship ship = ship(0, 0, 0);
        ship.setArmorGrid(new ArmorGrid(4, 4, 10, 100));
        WeaponGroup group = group(ship);
        // 3 forward (a large hardpoint) against 6 elsewhere (two mediums) counts as forward
        weapon(ship, WeaponAPI.WeaponSize.LARGE, 0, WeaponSlot.SlotType.HARDPOINT, group);
        weapon(ship, WeaponAPI.WeaponSize.MEDIUM, 90, WeaponSlot.SlotType.TURRET, group);
        weapon(ship, WeaponAPI.WeaponSize.MEDIUM, -90, WeaponSlot.SlotType.TURRET, group);
        // The analyzer already has answers when it is built, before any analyze call. After the
        // armor cell at 0,0 is set to 20, analyze has to be called again before isArmorWeak
        // changes.
        ShipStateAnalyzer state = new ShipStateAnalyzer(ship);
        assertTrue(state.isWeaponsForward());
        assertFalse(state.isArmorWeak());
        ship.getArmorGrid().setArmorValue(0, 0, 20f);
        state.analyze();
        assertTrue(state.isArmorWeak());
    }

    @Test
    public void aWingLeaderTurnsOntoTheNearestEnemy() {
        Ship fighter = ship(0, 0, 0);
        fighter.setHullSize(ShipAPI.HullSize.FIGHTER);
        ship(1, 0, 1000);
        fighter.setAI(new FighterWingLeaderAI(fighter));
        // The only enemy is 1000 up the y axis, at 90 degrees from the fighter. Three seconds at
        // 90 degrees a second, with 180 of turn acceleration, is expected to bring the fighter's
        // facing to within 5 degrees of it.
        battle.run(3f);
        assertEquals(90f, fighter.getFacing(), 5f);
    }

    @Test
    public void aWingLeaderAlreadyInPositionRunsAtTheTargetFromWhereItIs() throws Exception {
        Ship fighter = ship(0, 0, 0);
        fighter.setHullSize(ShipAPI.HullSize.FIGHTER);
        ship(1, 300, 0);
        FighterWingLeaderAI ai = new FighterWingLeaderAI(fighter);
        fighter.setAI(ai);
        battle.run(0.1f);
        // runEnd has no getter, so it is read by reflection. The enemy starts only 300 away, and
        // after 0.1 s the run is expected to end at the enemy's own x of 300.
        Field runEnd = FighterWingLeaderAI.class.getDeclaredField("runEnd");
        runEnd.setAccessible(true);
        assertEquals(300f, ((Vector2f) runEnd.get(ai)).x, 1f);
    }

    @Test
    public void targetTrackingDropsTheDeadAndDestroyedWings() {
        Ship alive = ship(1, 0, 0);
        Ship dead = ship(1, 100, 0);
        FighterWing wing = new FighterWing(alive);
        Ship fighter = ship(1, 200, 0);
        wing.getMembers().add(fighter);
        TargetTracker tracker = new TargetTracker();
        tracker.addShipTarget(alive);
        tracker.addShipTarget(dead);
        tracker.addFleetTarget(wing);
        // Hitpoints drop to 0 only after all targets are registered, so removeInactive must notice
        // the change itself. The one target left is led by alive.
        dead.setHitpoints(0f);
        fighter.setHitpoints(0f);
        tracker.removeInactive();
        assertEquals(1, tracker.getTargets().size());
        assertSame(alive, tracker.getTargets().get(0).getLeaderShip());
    }

    /**
     * Fighters are placed 100 apart along negative x from the given point, each joined to the
     * wing. Each is also added to its owner's deployed list, so the battle counts it among the
     * deployed fighters.
     */
    private FighterWing wing(int owner, float x, float y, int count) {
        FighterWingSpec spec = new FighterWingSpec();
        spec.setFormation(FormationType.DIAMOND);
        FighterWing wing = new FighterWing(null, spec);
        for (int i = 0; i < count; i++) {
            Ship fighter = ship(owner, x - 100f * i, y);
            fighter.setHullSize(ShipAPI.HullSize.FIGHTER);
            fighter.setWing(wing);
            wing.getMembers().add(fighter);
            battle.engine.getFleetManager(owner).getDeployed().add(new CombatFleetManager.DeployedFleetMember(fighter));
        }
        return wing;
    }

    @Test
    public void aWingFliesInFormationBehindItsLeader() {
        FighterWing wing = wing(0, 0, 0, 3);
        // Six seconds lets the wing settle. The test never sets an AI on any fighter, so the
        // FighterWingLeaderAI checked below comes from the battle.
        battle.run(6f);
        Ship leader = wing.getLeader();
        assertTrue(leader.getAI() instanceof FighterWingLeaderAI);
        // radius 20: slots B = 80 apart, r = 80 / 1.41 back and to either side
        float r = 80f / 1.41f;
        assertEquals(-r, wing.getMembers().get(1).getLocation().x, 5f);
        assertEquals(r, wing.getMembers().get(1).getLocation().y, 5f);
        assertEquals(-r, wing.getMembers().get(2).getLocation().y, 5f);
    }

    @Test
    public void aLeaderSpreadsFromAnEnemyWingByCloseness() {
        Ship leader = wing(0, 0, 0, 1).getLeader();
        wing(1, 150, 0, 1);
        // Each wing holds a single fighter, and the enemy's sits 150 along x. After one 0.02 s
        // advance, the spread AI is expected to be spreading at strength 0.5 with a heading of 0.
        battle.engine.executeAdds();
        WingSpreadAI spread = new WingSpreadAI(leader, leader.getAIFlags(), new ShipAIContext(leader));
        spread.advance(0.02f);
        assertTrue(spread.isSpreading());
        assertEquals(0.5f, spread.getStrength(), 1e-4f);
        assertEquals(0f, Utils.getAngleDiff(0f, spread.getHeading()), 1f);
    }
}
