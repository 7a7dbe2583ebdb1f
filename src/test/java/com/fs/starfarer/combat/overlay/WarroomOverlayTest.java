/*
 * Drives the combat map layer through live battles. It covers fog of war revealed per side around
 * ships, an objective icon whose marker follows the player's task for it, and selecting and
 * ordering ships in the war room. It also covers the hover tooltip for ships and objectives. Each
 * test builds its own battle. Tests that need real specs compile scripts and load specs first. The
 * tooltip test also registers a hull, a variant and a personality so the fleet manager can spawn a
 * ship.
 */
package com.fs.starfarer.combat.overlay;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.assignment.FleetTaskScorer;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.Vector2;
import com.fs.starfarer.rpg.Personality;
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
        // One frame is enough for side 0's fog to be revealed around its ship at x = -200.
        battle.run(0.02f);
        FogOfWar ours = battle.engine.getFogOfWar(0);
        // x = 1200 is column 10, 1400 from the ship, inside its sight of 3000
        assertTrue(ours.isVisible(1200, 0));
        // x = 3900 is 4100 from the ship, beyond its sight of 3000.
        assertFalse(ours.isVisible(3900, 0));
        // left of x = 0 the reveal lands on the same column as the lookup
        assertTrue(ours.isVisible(-3100, 0));
        // Side 1 has no ships in this battle, so nothing is visible to it.
        assertFalse(battle.engine.getFogOfWar(1).isVisible(1200, 0));
    }

    @Test
    public void anObjectivesMarkerFollowsThePlayersTaskForIt() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        BattleObjective buoy = new BattleObjective("nav_buoy", new Vector2f(), BattleObjectiveAPI.Importance.NORMAL);
        BattleObjectiveIcon icon = new BattleObjectiveIcon(buoy);
        // A capture task for the buoy is put on the player's task list, which is where the icon
        // looks for it.
        CombatTask capture = new CombatTask(CombatTaskType.CAPTURE, buoy, 1);
        battle.engine.getPlayerTaskManager().getTasks().addTask(capture);
        // The icon picks up task changes only when advanced. After one advance its marker holds
        // the task; after the removal and another advance the marker's task is null.
        icon.advance(0.1f);
        assertSame(capture, icon.getMarker().getTask());
        battle.engine.getPlayerTaskManager().getTasks().removeTask(CombatTaskType.CAPTURE, buoy);
        icon.advance(0.1f);
        assertNull(icon.getMarker().getTask());
    }

    @Test
    public void theWarRoomSelectsShipsRingsTheirGroupAndOrdersThem() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        CombatFleetManager fleet = battle.engine.getFleetManager(0);
        // Two friendly members are deployed 100 apart on side 0 and an enemy 3000 away on side 1.
        // The 0.1 s run lets the war room make one icon for each of the three.
        DeployedFleetMember a = new DeployedFleetMember(battle.ship(0, 0, 0, 100));
        DeployedFleetMember b = new DeployedFleetMember(battle.ship(0, 100, 0, 100));
        fleet.getDeployed().add(a);
        fleet.getDeployed().add(b);
        DeployedFleetMember enemy = new DeployedFleetMember(battle.ship(1, 3000, 0, 100));
        battle.engine.getFleetManager(1).getDeployed().add(enemy);
        battle.run(0.1f);
        CombatContext warroom = battle.engine.getWarroom();
        assertEquals(3, warroom.getIcons().size());

        CombatIcon iconA = warroom.getIconForFleetMember(a);
        // Selecting a's icon makes a the selected fleet member.
        warroom.select(iconA, true);
        assertSame(a, warroom.getSelectionManager().getSelectedFleetMember());
        // the rest of its battle group is ringed too
        assertTrue(warroom.getIconOverlayManager().containsIcon(warroom.getIconForFleetMember(b)));
        // enemies can be selected but not ordered
        warroom.select(warroom.getIconForFleetMember(enemy), false);
        // After the enemy is selected, the list of selected fleet members still has one entry.
        assertEquals(1, warroom.getSelectionManager().getSelectedFleetMembers().size());

        CombatTask engage = new CombatTask(CombatTaskType.ENGAGE, enemy, 1);
        // Ordering the selection gives the engage task to a as a direct order, and that removes a
        // from automatic task assignment.
        warroom.orderSelected(engage);
        assertTrue(battle.engine.getPlayerTaskManager().hasDirectOrders(a));
        assertSame(a, engage.getAssignedMember());
        assertFalse(FleetTaskScorer.isAutoAssignable(a));
        // the enemy ordered against is pinged on the map for 1.25 s
        assertEquals(1, warroom.getPings().getNumPings());

        // a destroyed ship's icon goes, and so does its selection once faded
        a.getShip().setHitpoints(0);
        // Half a second after the kill the ship's icon is gone, but one selected icon is still
        // held while it fades.
        battle.run(0.5f);
        assertNull(warroom.getIconForFleetMember(a));
        assertEquals(1, warroom.getSelectionManager().getSelectedIcons().size());
        // The ping started with the order, so 0.5 + 0.8 = 1.3 s have passed since then, which is
        // past its 1.25 s.
        battle.run(0.8f);
        assertEquals(0, warroom.getPings().getNumPings());
    }

    @Test
    public void hoveringAnIconShowsItsShipOrObjectiveInTheTooltip() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        ShipNameStore.loadNames();
        // The steady personality and a frigate hull with a sprite and armor spec are registered so
        // that spawnShipOrWing can build the frigate_test variant.
        SpecStore.putSpec(Personality.class, "steady", new Personality("steady"));
        HullSpec hull = new HullSpec();
        hull.setHullId("frigate");
        hull.setHullName("Frigate");
        hull.getSpriteSpec().setName("graphics/asteroids/asteroid1.png");
        hull.setArmorSpec(new Vector2(1000f, 100f));
        SpecStore.putSpec(HullSpec.class, "frigate", hull);
        HullVariantRegistry.addVariant(new HullVariantSpec("frigate_test", hull), true);
        Ship ship = battle.engine.getFleetManager(0).spawnShipOrWing("frigate_test", new Vector2f(), 90f, 0f);
        battle.engine.addObject(new BattleObjective("nav_buoy", new Vector2f(), BattleObjectiveAPI.Importance.NORMAL));
        battle.run(0.02f);
        CombatContext warroom = battle.engine.getWarroom();

        MapTooltipPanel tooltip = warroom.getTooltip();
        // Hovering the same icon twice still leaves one child in the tooltip, so the panel does
        // not stack.
        warroom.hover(warroom.getIconFor(ship));
        warroom.hover(warroom.getIconFor(ship));
        assertEquals(1, tooltip.getChildrenCopy().size());
        FleetMemberIcon shown = (FleetMemberIcon) tooltip.getChildrenCopy().get(0);
        // The ship's own tooltip is checked for content after beforeShown has been called.
        shown.getTooltip().beforeShown();
        assertFalse(shown.getTooltip().getChildrenCopy().isEmpty());
        // an objective's panel replaces the ship's, and does not stack
        BattleObjective buoy = battle.engine.getObjects().getList(BattleObjective.class).get(0);
        warroom.hover(warroom.getIconFor(buoy));
        warroom.hover(warroom.getIconFor(buoy));
        assertEquals(1, tooltip.getChildrenCopy().size());
        assertFalse(tooltip.getChildrenCopy().get(0) instanceof FleetMemberIcon);
    }
}
