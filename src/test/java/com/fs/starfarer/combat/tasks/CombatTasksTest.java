/*
 * Exercises the combat task system on a small test Battle: a task collection kept in priority
 * order, the rules that decide which task types a target allows, the timeout of fleet orders that
 * carry out a task, and the extra weight a capture task gets from nearby enemies. Every test
 * starts from the two deployed members built in battle(): a friendly ship with max speed 100 and
 * an enemy 1000 units away along x. Tests that call battle.run rely on the engine updating the
 * player's task manager, which ages tasks and recomputes their weights.
 */
package com.fs.starfarer.combat.tasks;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class CombatTasksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private DeployedFleetMember friend;
    private DeployedFleetMember enemy;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        // The second and third arguments place the ship, so the enemy below sits 1000 units from
        // this one along x; the strike timeout and the capture range checks both depend on that
        // distance.
        Ship a = battle.ship(0, 0, 0, 100);
        // This speed gives the 10 s travel time in the strike test: 1000 units at 100 per second
        // is 10 s.
        a.getStats().getMaxSpeed().setBaseValue(100f);
        friend = new DeployedFleetMember(a);
        enemy = new DeployedFleetMember(battle.ship(1, 1000, 0, 100));
    }

    @Test
    public void tasksAreKeptHighestPriorityFirstWithoutDuplicates() {
        // The player's task manager collection is used, not a standalone one, so that battle.run
        // later ages these same tasks.
        CombatTaskGroupCollection tasks = battle.engine.getPlayerTaskManager().getTasks();
        CombatTask low = new CombatTask(CombatTaskType.ENGAGE, enemy, 1);
        CombatTask high = new CombatTask(CombatTaskType.DEFEND, friend, 5);
        tasks.addTask(low);
        tasks.addTask(high);
        // An ENGAGE task on the same target with the same priority counts as a duplicate: the
        // count stays at 2 and findTask still returns the first instance, low.
        tasks.addTask(new CombatTask(CombatTaskType.ENGAGE, enemy, 1));
        assertEquals(2, tasks.countTasks());
        // Priority 5 outranks priority 1, so high comes first even though it was added after low.
        assertSame(high, tasks.getAllTasks().get(0));
        assertSame(low, tasks.findTask(CombatTaskType.ENGAGE, enemy));
        try {
            // Adding low, which the collection already holds, to a fresh TaskGroup must throw a
            // RuntimeException.
            new TaskGroup(2).addTask(low);
            fail();
        } catch (RuntimeException expected) {
        }
        tasks.removeTask(CombatTaskType.DEFEND, friend);
        assertEquals(1, tasks.countTasks());
        // the engine ages the tasks, and new ones stop pulsing
        assertTrue(low.shouldPulse());
        // After 2 s of battle time the task is no longer new, so shouldPulse turns false.
        battle.run(2f);
        assertFalse(low.shouldPulse());
    }

    @Test
    public void theRulesAllowTasksByWhatTheTargetIsAndWhoOwnsIt() throws Exception {
        // Scripts are compiled and specs loaded before the objective is built from its spec id
        // "nav_buoy".
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        BattleObjective buoy = new BattleObjective("nav_buoy", new Vector2f(), BattleObjectiveAPI.Importance.NORMAL);
        // An unwrapped buoy is neutral to side 0, so it can be captured but not defended.
        assertEquals(CombatTaskRules.ObjectiveCategory.NEUTRAL_OBJECTIVE, CombatTaskRules.classifyObjective(0, buoy));
        assertTrue(CombatTaskRules.isTaskAllowed(0, buoy, CombatTaskType.CAPTURE));
        assertFalse(CombatTaskRules.isTaskAllowed(0, buoy, CombatTaskType.DEFEND));
        // wrapped, the objective counts as the wrapper's side's
        CombatTask.TargetWrapper ours = new CombatTask.TargetWrapper(buoy, 0);
        assertTrue(CombatTaskRules.isTaskAllowed(0, ours, CombatTaskType.DEFEND));
        // An enemy ship allows INTERCEPT for side 0; side 0's own ship does not, but it does allow
        // LIGHT_ESCORT.
        assertTrue(CombatTaskRules.isTaskAllowed(0, enemy, CombatTaskType.INTERCEPT));
        assertFalse(CombatTaskRules.isTaskAllowed(0, friend, CombatTaskType.INTERCEPT));
        assertTrue(CombatTaskRules.isTaskAllowed(0, friend, CombatTaskType.LIGHT_ESCORT));
        BattlefieldWaypoint waypoint = new BattlefieldWaypoint(0, new Vector2f(), true);
        // A waypoint allows RECON even when side 1 asks.
        assertTrue(CombatTaskRules.isTaskAllowed(1, waypoint, CombatTaskType.RECON));
        // A null objective is classified INVALID rather than throwing.
        assertEquals(CombatTaskRules.ObjectiveCategory.INVALID, CombatTaskRules.classifyObjective(0, null));
    }

    @Test
    public void strikeOrdersTimeOutAtTheTimeToGetThere() {
        CombatTask strike = new CombatTask(CombatTaskType.STRIKE_FORCE, enemy, 1);
        FleetAssignment2 order = new FleetAssignment2(FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK, strike, friend);
        // 1000 away at 100 a second: 10 s
        order.advance(10f);
        // At exactly 10 s the order has not yet timed out, so the limit is strict; after its first
        // advance the order is no longer fresh.
        assertFalse(order.isTimedOut());
        assertFalse(order.isFresh());
        order.advance(0.1f);
        // 10.1 s is past the 10 s needed to cover 1000 units at 100 per second.
        assertTrue(order.isTimedOut());
        FleetAssignment2 defend = new FleetAssignment2(FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK,
                new CombatTask(CombatTaskType.DEFEND, friend, 1), friend);
        // A DEFEND task on the member itself never times out, even after 1000 s.
        defend.advance(1000f);
        assertFalse(defend.isTimedOut());
        // A new order with the same type, task and member matches the existing one even though it
        // is a separate object.
        assertTrue(order.matches(new FleetAssignment2(FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK, strike, friend)));
    }

    @Test
    public void enemiesNearACaptureAddTheirWeightOnceOverTheBase() {
        HullSpec hull = new HullSpec();
        // These fleet points are the weight the enemy adds once it is near the capture.
        hull.setFleetPoints(50);
        enemy.getShip().setHullSpec(hull);
        // The enemy only counts once it is among fleet 1's deployed members.
        battle.engine.getFleetManager(1).getDeployed().add(enemy);
        CombatTask capture = new CombatTask(CombatTaskType.CAPTURE, new BattlefieldWaypoint(0, new Vector2f(), true), 1);
        capture.setWeight(20);
        battle.engine.getPlayerTaskManager().getTasks().addTask(capture);
        // base 20, nearby 50: 50, and still 50 frames later
        battle.run(0.1f);
        assertEquals(50f, capture.getWeight(), 0f);
        // beyond 3000 of the task the extra is taken off again
        enemy.getShip().getLocation().set(3500, 0);
        // One short run is enough for the weight to drop back to the base of 20.
        battle.run(0.02f);
        assertEquals(20f, capture.getWeight(), 0f);
    }
}
