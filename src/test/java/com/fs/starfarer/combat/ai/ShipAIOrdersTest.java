/*
 * Builds frigates from a fresh hull and variant, deploys them into a battle, gives orders through
 * their fleet's task manager and lets the AI picked by the mod manager fly them. Each test sets
 * orders before installing the AI, runs the battle, and then checks the current maneuver, target,
 * position or ship system state. ship() gives every ship the same engine figures, so distances
 * covered in a given time can be predicted. The burn-drive tests add a fixed-timing system to
 * check when the AI fires it.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.movement.maneuvers.FormationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.InterceptManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.combat.entities.ship.modules.LaunchBay;
import com.fs.starfarer.combat.systems.ThrustBoostSystem;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.combat.tasks.FleetAssignment2.OrderType;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Ships flown by the default ship AI, which the mod manager picks, following their fleet's orders. */
public class ShipAIOrdersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot(), 8000);
    }

    /** A frigate of a hull variant at the place, deployed, with engines like ManeuversTest's ships. */
    private Ship ship(int owner, float x, float y) {
        // Every ship gets its own HullSpec, so adding the carrier hint to one ship's hull reaches
        // no other ship.
        HullSpec hull = new HullSpec();
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        HullVariantSpec variant = new HullVariantSpec("frigate_test", hull);
        FleetMember member = new FleetMember(owner, variant, FleetMemberType.SHIP);
        Ship ship = new Ship(MutableShipStats.create(variant), variant, false, null, "s" + x, member);
        ship.setOwner(owner);
        ship.getLocation().set(x, y);
        ship.setMass(100f);
        ship.setCollisionRadius(20f);
        ship.setMaxHitpoints(1000f);
        ship.setHitpoints(1000f);
        MutableShipStats stats = ship.getStats();
        stats.getMaxSpeed().setBaseValue(150);
        stats.getAcceleration().setBaseValue(300);
        stats.getDeceleration().setBaseValue(300);
        stats.getMaxTurnRate().setBaseValue(90);
        stats.getTurnAcceleration().setBaseValue(180);
        battle.engine.addObject(ship);
        // Registering the ship as deployed is what lets order() and task() find its
        // DeployedFleetMember.
        battle.engine.getFleetManager(owner).getDeployed().add(new DeployedFleetMember(member, ship));
        return ship;
    }

    private void order(Ship ship, FleetAssignment2 orders) {
        CombatFleetManager fleet = battle.engine.getFleetManager(ship.getOwner());
        fleet.getTaskManager(false).setOrdersForFleetMember(fleet.getDeployedFleetMember(ship), orders);
    }

    private void task(Ship ship, CombatTaskType type, Ship target) {
        // The target's member is looked up in the target's own fleet, so the same helper gives
        // orders against enemies and, for DEFEND, toward allies.
        DeployedFleetMember member = battle.engine.getFleetManager(target.getOwner()).getDeployedFleetMember(target);
        order(ship, new FleetAssignment2(OrderType.CARRY_OUT_COMBAT_TASK, new CombatTask(type, member, 1), member));
    }

    private static void fly(Ship ship) {
        ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
    }

    private static BasicShipAI ai(Ship ship) {
        // The cast assumes the mod manager picked a BasicShipAI for these frigates.
        return (BasicShipAI) ship.getAI();
    }

    @Test
    public void anInterceptFarAwayIsFlownInFormationTowardTheTarget() {
        Ship ship = ship(0, 0, 0);
        // After 3 s at no more than 150 a second the ship has closed at most about 450 of the
        // 4000. It is still beyond the 2700 at which it would start to fight.
        Ship enemy = ship(1, 0, 4000);
        task(ship, CombatTaskType.INTERCEPT, enemy);
        fly(ship);
        battle.run(3f);
        // beyond 2700 the ship closes in formation, with no fight yet
        assertTrue(ai(ship).getCurrentManeuver() instanceof FormationManeuver);
        assertNull(ship.getShipTarget());
        assertTrue(ship.getLocation().y > 100f);
    }

    @Test
    public void aRetreatOrderTakesTheShipToItsOwnEdge() {
        Ship ship = ship(0, 0, 0);
        ship(1, 0, 1500);
        // Side 0 retreats toward its own edge along -y, away from the enemy placed above.
        order(ship, new FleetAssignment2(OrderType.RETREAT, true));
        fly(ship);
        battle.run(3f);
        assertTrue(ai(ship).getCurrentManeuver() instanceof RetreatManeuver);
        assertTrue(ship.isRetreating());
        assertTrue(ship.getLocation().y < -100f);
    }

    @Test
    public void withNoOrdersTheShipFightsTheNearestEnemy() {
        Ship ship = ship(0, 0, 0);
        Ship enemy = ship(1, 2000, 0);
        fly(ship);
        // A tenth of a second is enough for the AI to pick the only enemy and start intercepting
        // it.
        battle.run(0.1f);
        assertSame(enemy, ship.getShipTarget());
        assertTrue(ai(ship).getCurrentManeuver() instanceof InterceptManeuver);
    }

    @Test
    public void aStrikingCarrierStandsOffAtItsWingsReachOnItsOwnSide() {
        Ship carrier = ship(0, 0, 0);
        carrier.getHullSpec().getHints().add(ShipHullSpecAPI.ShipTypeHints.CARRIER);
        FighterWingSpec wing = new FighterWingSpec();
        // The wing's reach is 2000 and the target is 5000 away. Standing 200 inside the reach puts
        // the carrier 1800 from the target, leaving 5000 - 1800 = 3200 to cover.
        wing.setRange(2000f);
        carrier.addLaunchBay(new LaunchBay(wing, null, carrier));
        Ship enemy = ship(1, 0, 5000);
        task(carrier, CombatTaskType.STRIKE, enemy);
        fly(carrier);
        battle.run(0.02f);
        // 200 inside the reach, between the carrier and its target
        assertEquals(3200f, ai(carrier).getCurrentManeuver().getDistance(), 10f);
    }

    /** A burn drive that runs 1 s in and 2 s active. */
    private static ThrustBoostSystem burnDrive(Ship ship) {
        ShipSystemDefinition spec = new ShipSystemDefinition("burndrive");
        spec.setIn(1f);
        spec.setActive(2f);
        spec.setOut(1f);
        spec.setCooldown(10f);
        ThrustBoostSystem drive = new ThrustBoostSystem(ship, spec);
        ship.setSystem(drive);
        return drive;
    }

    @Test
    public void theBurnDriveFiresTowardAFarDestinationAfterThreeSecondsAtSpeed() {
        Ship ship = ship(0, 0, 0);
        // Facing 90 points the ship at the ally 6000 up the y axis, so the drive can fire without
        // a turn first.
        ship.setFacing(90f);
        Ship ally = ship(0, 0, 6000);
        task(ship, CombatTaskType.DEFEND, ally);
        ThrustBoostSystem drive = burnDrive(ship);
        fly(ship);
        // At 2.5 s the drive must still be idle. If it fires near 3 s, the 1 s in phase ends near
        // 4 s, so at 4.5 s it is active.
        battle.run(2.5f);
        assertEquals(SystemState.IDLE, drive.getState());
        battle.run(2f);
        assertTrue(drive.isActive());
    }

    @Test
    public void aLargerAllyFacingAcrossThePathHoldsTheBurn() {
        Ship ship = ship(0, 0, 0);
        ship.setFacing(90f);
        Ship ally = ship(0, 0, 6000);
        Ship capital = ship(0, 500, 700);
        capital.setHullSize(ShipAPI.HullSize.CAPITAL_SHIP);
        // The capital sits 500 to the side of the path, 700 ahead, and faces 180 across it.
        capital.setFacing(180f);
        task(ship, CombatTaskType.DEFEND, ally);
        ThrustBoostSystem drive = burnDrive(ship);
        fly(ship);
        // The run lasts the same 4.5 s after which the drive is active when no capital is there,
        // so staying inactive shows the capital held it.
        battle.run(4.5f);
        assertFalse(drive.isActive());
    }
}
