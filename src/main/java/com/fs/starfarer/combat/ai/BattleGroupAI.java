/*
 * Drives a battle group each frame: a group with no members has its orders cleared, otherwise an
 * IntervalTracker gates periodic order handling through followOrders. New orders are passed on to
 * every member ship that exposes an Orderable. The private helpers complete the group's current
 * order and queue a DEFEND or ENGAGE order only when the queue has emptied. groupLeader is cleared
 * by reset and read by the leader queries.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class BattleGroupAI implements AI
{
	public static final float CLOSENESS_THRESHOLD = 500f;
	
	private BattleGroup group;
	
	private IntervalTracker periodicChecks = new IntervalTracker(0.5f, 1f);
	private CombatFleetManager.DeployedFleetMember groupLeader = null;
	
	public BattleGroupAI(BattleGroup group) 
	{	
		this.group = group;
	}
	
	@Override
	public void advance(float amount) 
	{	
		// An empty group keeps no orders, and the early return also skips the periodic check for
		// that frame.
		if (group.hasNoMembers()) 
		{
			group.clearOrders();
			return;
		}
		
		// periodic Orders AI
		periodicChecks.advance(amount);
		if (periodicChecks.intervalElapsed()) {
			followOrders();
		}
	}
	
	public void reset()
	{
		groupLeader = null;
	}

	public void notifyNewOrderGivenToBattleGroup(FleetOrder order)
	{
		for (CombatFleetManager.DeployedFleetMember member : group.getMembers())
		{
			// Members whose ship yields no Orderable are skipped rather than notified.
			Orderable orderable = AITargetUtils.getOrderable(member.getShip());
			if (orderable != null) 
			{
				orderable.notifyNewOrderGivenToBattleGroup(order);
			}
		}
	}
	
	public CombatFleetManager.DeployedFleetMember getGroupLeader() 
	{
		return groupLeader;
	}
	
	/**
	 * The fallback DEFEND at the given point is queued only if nothing else was waiting after
	 * completing the current order, so any queued order takes precedence.
	 */
	private void popCurrentOrderAndDefend(Vector2f point)
	{
		group.completeCurrentOrder();
		if (group.getOrders().isEmpty())
		{
			group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.DEFEND, point));
		}
	}
	
	/**
	 * Same pattern as the defend helper, but the fallback order is ENGAGE with no point.
	 */
	private void popCurrentOrderAndEngage()
	{
		group.completeCurrentOrder();
		
		if (group.getOrders().isEmpty())
		{	
			group.giveOrder(new FleetOrder(group, FleetOrder.OrderType.ENGAGE));
		}
	}
	
	private void followOrders() 
	{	
	}

	public boolean isGroupLeaderReturningToCarrier()
	{
		if (groupLeader == null) return false;
		
		groupLeader.getShip();
		
		return false;
	}
	
	@Override
	public void render()
	{
	}
}
