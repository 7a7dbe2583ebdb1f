/*
 * Checks battle group orders on side 0 with two deployed ships. Orders other than a retreat use
 * command points, so the helper advances 10 s to earn one first. A retreat given to a group
 * empties it, and each member ends up in its own detached group with a retreat order.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.FleetOrder.OrderType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class BattleGroupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Two ships deployed on side 0; each engine step of 10 s accrues one command point. */
    private CombatFleetManager deployTwo(Battle battle) {
        CombatFleetManager fleet = battle.engine.getFleetManager(0);
        fleet.getDeployed().add(new DeployedFleetMember(battle.ship(0, 0, 0, 100)));
        fleet.getDeployed().add(new DeployedFleetMember(battle.ship(0, 100, 0, 100)));
        battle.engine.advance(10f);
        return fleet;
    }

    @Test
    public void ordersCostCommandPointsAndNothingFollowsAnEngage() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        CombatFleetManager fleet = deployTwo(battle);
        // Both deployed ships land in this one group.
        BattleGroup group = fleet.getGroupManager().getBattleGroup(fleet.getDeployed().get(0));
        assertEquals(2, group.getMemberCount());
        assertEquals(0, group.getRank());
        // the first member's ENGAGE took the first point
        assertEquals("Search & Destroy", group.getCurrentOrder().displayText());
        // The order manager has no points left after the ENGAGE.
        assertFalse(fleet.getOrderManager().hasOrders());

        // Earns another point before the MOVE orders.
        battle.engine.advance(10f);
        Vector2f dest = new Vector2f(500, 0);
        group.giveOrder(new FleetOrder(group, OrderType.MOVE, dest));
        assertEquals(1, group.getOrders().size());
        group.completeCurrentOrder();
        group.giveOrder(new FleetOrder(group, OrderType.MOVE, dest));
        assertEquals("Move to destination", group.getCurrentOrder().displayText());
        // The order keeps the vector it was given, the same instance rather than a copy.
        assertSame(dest, group.getCurrentOrder().getTargetLocation());
        // out of points: dropped
        group.giveOrder(new FleetOrder(group, OrderType.DEFEND, dest));
        assertEquals(1, group.getOrders().size());
    }

    @Test
    public void aRetreatIsSpreadToEachMemberInADetachedGroup() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        CombatFleetManager fleet = deployTwo(battle);
        battle.engine.advance(10f);
        BattleGroup group = fleet.getGroupManager().getBattleGroup(fleet.getDeployed().get(0));
        group.clearOrders();
        // clearOrders runs first so that the retreat is the only order.
        group.giveOrder(new FleetOrder(group, OrderType.RETREAT));
        assertTrue(group.hasNoMembers());
        for (DeployedFleetMember member : fleet.getDeployed()) {
            BattleGroup alone = fleet.getGroupManager().getBattleGroup(member);
            assertTrue(alone.isDetachedRank());
            assertEquals("Retreat", alone.getCurrentOrder().displayText());
        }
        // the retreat cost no point
        assertEquals(1, fleet.getOrderManager().getOrderCount());
    }
}
