/*
 * Base for the admiral's strategies, sharing one admiral, fleet manager, ally flag and a
 * deployment planner built on that fleet manager. Subclasses override preCombat for the first
 * wave, or advance to run the reviews on their own timers. The reviews all work on the fleet
 * manager's battle groups and strength. In ally mode the planner is bypassed and every
 * group-ordering step returns at once, so only deploy does anything.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeploymentSpec;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.ai.BattleGroupAI;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.container.Pair;

import java.util.ArrayList;

import org.lwjgl.util.vector.Vector2f;

/**
 * How an admiral runs its side: the reserves it sends in through a deployment planner and the
 * orders it gives the battle groups. The admiral advances it every frame and calls the reviews on
 * their own intervals of about the base interval. In ally mode it runs only the allies on the
 * player's side: it sends in allied reserves alone and leaves the groups to the player.
 */
public abstract class AdmiralStrategy {
	protected final AdmiralAI admiral;
	protected final CombatFleetManager fleetManager;
	protected final boolean allyMode;
	/**
	 * Created here for each strategy; subclasses set its restriction flag before deploying.
	 */
	protected final DeploymentPlanner planner;

	public AdmiralStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		this.admiral = admiral;
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		planner = new DeploymentPlanner(fleetManager);
	}

	/** Seconds between reviews, before the admiral's spread of 75% to 125%. */
	public float getBaseInterval() {
		// The subclass trackers take 0.75 and 1.25 of it, giving 3 to 5 seconds.
		return 4f;
	}

	/** The first wave. */
	public void preCombat() {
		deploy();
	}

	/**
	 * Does nothing here; strategies that time their own reviews override it.
	 */
	public void advance(float amount) {
	}

	/** Each group with no orders is sent to search and destroy. */
	public void reviewTargets() {
		orderIdleGroups(FleetOrder.OrderType.ENGAGE);
	}

	/** A group that has come within reach of the place it was sent to is done with that order. */
	public void reviewFlanks() {
		if (allyMode) return;
		// Iterates a copy, so the loop is unaffected if the group list changes while orders are
		// completed.
		for (BattleGroup group : new ArrayList<BattleGroup>(fleetManager.getGroupManager().getBattleGroups())) {
			FleetOrder order = group.getCurrentOrder();
			Pair<Float, Vector2f> center = group.getCenterOfMass();
			if (order == null || order.getPoint() == null || center == null) continue;
			// Only move and defend orders count; an engage or retreat order is left running.
			if (order.getType() != FleetOrder.OrderType.MOVE && order.getType() != FleetOrder.OrderType.DEFEND) continue;
			// center.two is the position half of the center of mass.
			if (Utils.getDistance(center.two, order.getPoint()) < BattleGroupAI.CLOSENESS_THRESHOLD) group.completeCurrentOrder();
		}
	}

	/** More of the reserves come in while the side is under its strength. */
	public void reviewDeployment() {
		if (fleetManager.getCurrStrength() < fleetManager.getMaxStrength()) deploy();
	}

	/** Through the planner; in ally mode, the allied reserves in turn while they fit the strength left. */
	protected void deploy() {
		if (!allyMode) {
			planner.deploy();
			return;
		}
		DeploymentSpec spec = new DeploymentSpec();
		// Strength left to fill, in the same units as each member's deployment points cost.
		float left = fleetManager.getMaxStrength() - fleetManager.getCurrStrength();
		// First fit in list order: a member that costs too much is skipped, but cheaper ones after
		// it may still come in; with 10 left and costs 6, 5 and 3 it takes 6 and 3 and leaves 1.
		for (FleetMember member : admiral.getAllyModeReserves()) {
			if (member.getDeploymentPointsCost() > left) continue;
			left -= member.getDeploymentPointsCost();
			spec.addMember(member);
		}
		// When nothing fits, no deployment call is made.
		if (!spec.isEmpty()) fleetManager.deploy(spec);
	}

	protected void orderIdleGroups(FleetOrder.OrderType type) {
		if (allyMode) return;
		for (BattleGroup group : new ArrayList<BattleGroup>(fleetManager.getGroupManager().getBattleGroups())) {
			// Groups with no members and groups holding any order are passed over; each idle group
			// gets one new order of the given type.
			if (!group.hasNoMembers() && group.getOrders().isEmpty()) group.giveOrder(new FleetOrder(group, type));
		}
	}
}
