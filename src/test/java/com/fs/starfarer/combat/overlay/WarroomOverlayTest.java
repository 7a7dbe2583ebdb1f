package com.fs.starfarer.combat.overlay;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class WarroomOverlayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachSideSeesTheTilesWithinSightOfItsShips() throws Exception {
        // -4000 to 4000: 16 columns of 500, x = 0 at column 8
        Battle battle = new Battle(folder.getRoot(), 4000);
        battle.ship(0, -200, 0, 100);
        battle.run(0.02f);
        FogOfWar ours = battle.engine.getFogOfWar(0);
        // x = 1200 is column 10, 1400 from the ship, inside its sight of 3000
        assertTrue(ours.isVisible(1200, 0));
        assertFalse(ours.isVisible(3900, 0));
        // left of x = 0 the reveal lands on the same column as the lookup
        assertTrue(ours.isVisible(-3100, 0));
        assertFalse(battle.engine.getFogOfWar(1).isVisible(1200, 0));
    }

    @Test
    public void anObjectivesMarkerFollowsThePlayersTaskForIt() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        BattleObjective buoy = new BattleObjective("nav_buoy", new Vector2f(), BattleObjectiveAPI.Importance.NORMAL);
        BattleObjectiveIcon icon = new BattleObjectiveIcon(buoy);
        CombatTask capture = new CombatTask(CombatTaskType.CAPTURE, buoy, 1);
        battle.engine.getPlayerTaskManager().getTasks().addTask(capture);
        icon.advance(0.1f);
        assertSame(capture, icon.getMarker().getTask());
        battle.engine.getPlayerTaskManager().getTasks().removeTask(CombatTaskType.CAPTURE, buoy);
        icon.advance(0.1f);
        assertNull(icon.getMarker().getTask());
    }
}
