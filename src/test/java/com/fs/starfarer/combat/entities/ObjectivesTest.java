/*
 * Checks battle objective capture, waypoint clamping, and the screen-wrap plugin. setUp compiles
 * scripts and loads specs so a nav_buoy objective can be built. The objective helper places one at
 * the origin, and ships are dropped near it to test range, timing and contest. An owner of 100 is
 * what the tests expect from an objective no side holds.
 */
package com.fs.starfarer.combat.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.debug.ScreenWrapPlugin;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ObjectivesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
    }

    private BattleObjective objective() {
        BattleObjective objective = new BattleObjective("nav_buoy", new Vector2f(0, 0), BattleObjectiveAPI.Importance.NORMAL);
        battle.engine.addObject(objective);
        return objective;
    }

    @Test
    public void aLoneSideCapturesWithinRangeAndMargin() {
        BattleObjective objective = objective();
        // A lone side 0 ship at 690 is within capture range.
        battle.ship(0, 690, 0, 100);
        assertEquals(100, objective.getOwner());
        battle.run(9.9f);
        assertEquals(100, objective.getOwner());
        // 10 s capture time, after the first one-second check.
        battle.run(1.2f);
        assertEquals(0, objective.getOwner());
    }

    @Test
    public void contestedOrOutOfRangeStaysNeutral() {
        BattleObjective objective = objective();
        // One ship from each side is in range, so the objective is contested and neither side
        // captures it.
        battle.ship(0, 0, 100, 100);
        battle.ship(1, 0, -100, 100);
        BattleObjective far = new BattleObjective("nav_buoy", new Vector2f(2000, 0), BattleObjectiveAPI.Importance.NORMAL);
        battle.engine.addObject(far);
        // This ship is 710 from the far objective, outside the range that 690 met.
        battle.ship(1, 2710, 0, 100);
        battle.run(12f);
        assertEquals(100, objective.getOwner());
        assertEquals(100, far.getOwner());
    }

    @Test
    public void waypointsStayOffTheMapBorder() {
        // Both coordinates are clamped to 4000 from the centre, keeping the sign.
        BattlefieldWaypoint waypoint = new BattlefieldWaypoint(0, new Vector2f(4800, -4900), true);
        assertEquals(4000f, waypoint.getLocation().x, 0f);
        assertEquals(-4000f, waypoint.getLocation().y, 0f);
    }

    @Test
    public void screenWrapMovesShipsToTheOppositeEdge() {
        battle.engine.addPlugin(new ScreenWrapPlugin());
        Ship ship = battle.ship(0, 4990, 0, 100);
        ship.getVelocity().set(1000, 0);
        // Out at 5010 after the first frame; wrapped to -5000 and moved on 20 in the second.
        battle.run(0.04f);
        // x is -5000 + 1000 × 0.02 = -4980.
        assertEquals(-4980f, ship.getLocation().x, 1e-3f);
    }
}
