/*
 * Covers several combat support pieces on a default battle: deployment slots around an anchor, the
 * battlespace retreat rule, command point accrual, listener lookup by class, star field seeding
 * and choice of armor facing. A fresh Battle is built before each test. The battlespace test
 * builds its own engine and restores the static settings it changes in a finally block, so later
 * tests see the defaults.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.ArmorStateTracker;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CombatSupportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    /**
     * Puts the ship in its owner's deployed list so that the fleet manager treats it as deployed.
     */
    private DeployedFleetMember deploy(Ship ship) {
        DeployedFleetMember member = new DeployedFleetMember(ship);
        battle.engine.getFleetManager(ship.getOwner()).getDeployed().add(member);
        return member;
    }

    @Test
    public void formationSlotsFillOutwardOnBothFlanks() {
        Ship anchorShip = battle.ship(0, 0, 0, 100);
        anchorShip.setCollisionRadius(100f);
        DeployedFleetMember anchor = deploy(anchorShip);
        DeploymentSlots slots = battle.engine.getFleetManager(0).getDeploymentSlots();
        DeployedFleetMember[] wingmen = new DeployedFleetMember[3];
        for (int i = 0; i < 3; i++) {
            Ship s = battle.ship(0, -3000, 1000 * i, 100);
            s.setCollisionRadius(50f);
            wingmen[i] = deploy(s);
        }
        // One engine tick runs before any slot is asked for.
        battle.run(0.02f);
        // Each call seats a different wingman, so the slots fill at -90, then 90, then further
        // out.
        DeploymentSlots.Slot first = slots.findFreeSlot(wingmen[0], anchor);
        DeploymentSlots.Slot second = slots.findFreeSlot(wingmen[1], anchor);
        DeploymentSlots.Slot third = slots.findFreeSlot(wingmen[2], anchor);
        // Flanks at 90 degrees either side of the facing, 100 + 450 + 50 out, then 450 + 50 more.
        assertEquals(600f, first.distance, 1e-3f);
        assertEquals(-90f, first.angle, 1e-3f);
        assertEquals(600f, second.distance, 1e-3f);
        assertEquals(90f, second.angle, 1e-3f);
        assertEquals(1100f, third.distance, 1e-3f);
        // At angle -90 and distance 600 from an anchor at the origin, y is 600 * sin(-90°) = -600.
        assertEquals(-600f, first.position.y, 1e-2f);
        // Asking again reseats the ship in the same place.
        assertEquals(600f, slots.findFreeSlot(wingmen[0], anchor).distance, 1e-3f);
    }

    @Test
    public void aSideAloneInTheBattlespaceMakesTheOtherRetreat() throws Exception {
        boolean use = BattlespaceController.useBattlespace;
        float delay = BattlespaceController.retreatDelay;
        // Both settings are static, so they are saved above and restored in the finally block.
        BattlespaceController.useBattlespace = true;
        BattlespaceController.retreatDelay = 2f;
        try {
            Battle b = new Battle(folder.newFolder());
            battle = b;
            deploy(b.ship(0, 0, 0, 100));
            // 4500 along x, near the edge of a map whose half-width is 5000; side 0 sits at the
            // origin.
            Ship outside = b.ship(1, 4500, 0, 100);
            deploy(outside);
            b.run(2f);
            assertFalse(outside.isRetreating());
            // After 4.5 s in all, past the 2 s delay, the outside side is retreating; at 2 s it
            // was not yet.
            b.run(2.5f);
            assertTrue(outside.isRetreating());
            assertTrue(b.engine.getEnemyFleetManager().isFullRetreat());
            assertFalse(b.engine.getPlayerFleetManager().isFullRetreat());
        } finally {
            BattlespaceController.useBattlespace = use;
            BattlespaceController.retreatDelay = delay;
        }
    }

    @Test
    public void commandPointsAccrueOneEveryTenSecondsUpToTen() {
        OrderManager orders = battle.engine.getFleetManager(0).getOrderManager();
        // 9.9 s is just short of the first point, and 0.2 s more crosses 10 s.
        battle.run(9.9f);
        assertEquals(0, orders.getOrderCount());
        battle.run(0.2f);
        assertEquals(1, orders.getOrderCount());
        // 120 s would earn 12 points, but the count stops at MAX_ORDERS, which the next check
        // shows is 10.
        battle.run(120f);
        assertEquals(OrderManager.MAX_ORDERS, orders.getOrderCount());
        // Releasing an order takes one point off.
        orders.releaseOrder();
        assertEquals(9, orders.getOrderCount());
    }

    @Test
    public void listenersAreFoundAndRemovedByClass() {
        CombatListenerManager listeners = battle.engine.getListenerManager();
        // Any object can be a listener. Lookup goes by class, so removing Strings leaves the
        // Integer 1 in place.
        listeners.addListener("a");
        listeners.addListener(1);
        assertEquals(1, listeners.getListeners(String.class).size());
        listeners.removeListenerOfClass(String.class);
        assertFalse(listeners.hasListenerOfClass(String.class));
        assertTrue(listeners.hasListener(1));
    }

    @Test
    public void starsAreSeededOnePerTenThousandSquareUnits() {
        int twos = 0;
        for (int i = 0; i < 40; i++) {
            // A 250 by 100 area is 25000 square units, which is 2.5 stars at one per 10000. Each
            // field gets 2 or 3, with the half star decided at random.
            StarField field = new StarField(0, 0, 250, 100, 1f);
            int stars = 0;
            for (DynamicParticleGroup group : field.getGroups()) stars += group.getParticles().size();
            assertTrue(stars == 2 || stars == 3);
            if (stars == 2) twos++;
        }
        // Wide bounds on how often 2 comes up in 40 fields, so that chance variation rarely fails
        // the check.
        assertTrue(twos > 5 && twos < 35);
    }

    @Test
    public void armorFacingChangesOnlyForAClearlyBetterSide() {
        Ship ship = battle.ship(0, 0, 0, 100);
        ArmorGrid grid = new ArmorGrid(10, 10, 10, 100);
        ship.setArmorGrid(grid);
        ArmorStateTracker tracker = ship.getArmorEvaluator();
        // With full armor everywhere, the desired angle of 45 is kept.
        assertEquals(45f, tracker.findBestArmorAngle(45f, 90f), 0f);
        // Strip the armor facing the desired angle; the best facing moves off it.
        for (int x = 5; x < 10; x++) for (int y = 0; y < 10; y++) grid.setArmorValue(x, y, 0f);
        // The tracker is asked again only after the engine has run for 0.5 s.
        battle.run(0.5f);
        assertNotEquals(0f, tracker.findBestArmorAngle(0f, 180f), 0f);
        // Also runs the tracker's own main with no arguments, which must not throw.
        ArmorStateTracker.main(new String[0]);
    }
}
