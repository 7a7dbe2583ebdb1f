/*
 * Adds weight to CONTROL and CAPTURE combat tasks according to nearby opposing ships, and decides
 * which deployed fleet members may take which task. advance takes the elapsed time and ages a
 * shared memory of opposing ships seen near task targets. For each task it keeps the bonus it last
 * added, so the next call can remove that bonus and compute a new one. canAssign combines a
 * member's hull, variant and wing roles with the owner's current task list, read through the
 * hasTask helpers, into one yes or no answer.
 */
package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.impl.combat.threat.ThreatSwarmAI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.combat.entities.ship.modules.LaunchBay;
import com.fs.starfarer.combat.overlay.FogOfWar;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskWeightTracker {
	
	/**
	 * An opposing deployed member remembered after being seen near a task target; age counts
	 * seconds since it was last found there.
	 */
	private static class Candidate {
		DeployedFleetMember member;
		float age;
		public Candidate(DeployedFleetMember member) {
			this.member = member;
		}
	}
	/**
	 * Bonus weight this tracker last added to one task, kept so it can be subtracted before the
	 * new bonus is added.
	 */
	private static class TaskRecord {
		CombatTask task;
		float weight;
		public TaskRecord(CombatTask task) {
			this.task = task;
		}
	}
	
	
	private CombatTaskManager taskManager;
	/**
	 * One record per CONTROL or CAPTURE task seen so far, matched by identity; records are never
	 * removed here.
	 */
	private List<TaskRecord> trackers = new ArrayList<TaskRecord>();
	/**
	 * Shared by all tasks, so a ship remembered near one target also counts for any other target
	 * within range while it is out of sight.
	 */
	private List<Candidate> candidates = new ArrayList<Candidate>();
	public TaskWeightTracker(CombatTaskManager taskManager) {
		this.taskManager = taskManager;
	}
	
	public void advance(float amount) {
		// opposing ships not seen near a task for 15 seconds are forgotten
		Iterator<Candidate> iter = candidates.iterator();
		while (iter.hasNext()) {
			Candidate c = iter.next();
			c.age += amount;
			if (c.age > 15f) {
				iter.remove();
			}
		}
		
		// CONTROL and CAPTURE tasks get extra weight for opposing ships near their target
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() != CombatTaskType.CONTROL &&
					task.getType() != CombatTaskType.CAPTURE) continue;
			
			TaskRecord record = findRecord(task);
			if (record == null) {
				record = new TaskRecord(task);
				trackers.add(record);
			}
			
			// The opposing side is the player's fleet unless that fleet has this tracker's owner,
			// in which case it is the enemy fleet.
			CombatFleetManager enemyManager = CombatEngine.getInstance().getPlayerFleetManager();
			CombatTaskManager enemyTaskManager = CombatEngine.getInstance().getPlayerTaskManager();
			if (enemyManager.getOwner() == taskManager.getOwner()) {
				enemyManager = CombatEngine.getInstance().getEnemyFleetManager();
				enemyTaskManager = CombatEngine.getInstance().getEnemyTaskManager();			
			}
			
			float weight = 0;
			FogOfWar fow = CombatEngine.getInstance().getFogOfWar(taskManager.getOwner());
			for (DeployedFleetMember member : enemyManager.getDeployed()) {
				if (member.getShip() != null && ThreatSwarmAI.isReclamationSwarm(member.getShip())) {
					continue;
				}
				Candidate c = findCandidate(member);
				// A remembered candidate counts even when fog of war hides it, until it ages out.
				if (fow.isVisible(member.getLocation()) || c != null) {
					if (Utils.getDistance(task.getTarget().getLocation(), member.getLocation()) < 3000) {
						if (c != null) {
							c.age = 0;
						} else {
							c = new Candidate(member);
							candidates.add(c);
						}
						weight += CombatTaskManager.getWeightForTask(member);
					}
				}
			}
			// Task weight minus record.weight is the base weight without the old bonus, so the new
			// bonus is the sum minus that base, floored at zero. Example: base 10 and sum 25 give
			// bonus 15 and weight 25; the next call with weight 25, record 15 and the same sum
			// gives bonus 15 again, so the weight stays 25 instead of growing.
			weight = Math.max(0, weight - task.getWeight() + record.weight);
			// Removes the previous bonus, clamping the base at the task's minimum weight.
			task.setWeight(Math.max(task.getMinWeight(), task.getWeight() - record.weight));
			record.weight = weight;
			task.setWeight(task.getWeight() + record.weight);
		}
	}
	
	/**
	 * Linear search by identity; returns null when the member is not remembered.
	 */
	private Candidate findCandidate(DeployedFleetMember member) {
		Candidate result = null;
		for (Candidate c : candidates) {
			if (member == c.member) {
				result = c;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the task has no record yet; advance then creates one.
	 */
	private TaskRecord findRecord(CombatTask task) {
		TaskRecord result = null;
		for (TaskRecord r : trackers) {
			if (task == r.task) {
				result = r;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns false for null, otherwise true only for the three escort task types.
	 */
	public static boolean isEscort(CombatTask task) {
		if (task == null) return false;
		CombatTaskType type = task.getType();
		return (type == CombatTaskType.LIGHT_ESCORT ||
				type == CombatTaskType.DESTROYER_ESCORT ||
				type == CombatTaskType.FULL_ESCORT);
	}
	
	/**
	 * Checks hard exclusions first, then rally and strike-force rules that can confine a wing to
	 * one task type, then a per-type rule on the member's roles.
	 */
	public boolean canAssign(DeployedFleetMember member, CombatTask task, float weight) {
		FleetMember member2 = member.getMember();
		
		if (member.isStationModule()) return false;
		if (task.getAssignedMember() == member) return false;
		// A member that is the target of an escort task cannot itself be sent on another escort.
		if (isEscort(taskManager.getTaskForTarget(member)) && isEscort(task)) return false;
		
		HullSpec hullSpec = member.getMember().getHullSpec();
		member.getShip().getStats();
		ShipAPI.HullSize hullSize = hullSpec.getHullSize();
		boolean isCombat = member2.getVariant().isCombat();
		boolean isCivilian = member2.getVariant().isCivilian();
		boolean isCarrier = member2.getVariant().isCarrier();
		
		boolean isBomber = member.isFighterWing() && member.getWingIfFighter().getSpec().isBomber();
		boolean isInterceptor = member.isFighterWing() && member.getWingIfFighter().getSpec().isInterceptor();
		boolean isFighter = (member.isFighterWing() && member.getWingIfFighter().getSpec().isRegularFighter()) ||
							(member.isFighterWing() && member.getWingIfFighter().getSpec().isAssault());
		boolean isSupport = member.isFighterWing() && member.getWingIfFighter().getSpec().isSupport();
		
		// A combat variant, or one that is neither civilian nor carrier, counts as combat capable,
		// but a bomber wing never does.
		boolean combatCapable = (isCombat || (!isCivilian && !isCarrier)) && !isBomber;
		
		HullSize largestMemberOfWeight = null;
		float largestScoreOfWeight = 0;
		float score = FleetTaskScorer.scoreOf(member);
		
		// The task's assigned member is the one the candidate is compared with; with none, canSize
		// stays false and every escort case below refuses.
		if (task.getAssignedMember() != null) {
			DeployedFleetMember prev = task.getAssignedMember();
			largestMemberOfWeight = prev.getMember().getHullSpec().getHullSize();
			largestScoreOfWeight = FleetTaskScorer.scoreOf(prev);
		}
		
		// an escort must not outclass the escorted ship, unless its score is clearly lower
		boolean canSize = largestMemberOfWeight != null &&
						   (hullSize.ordinal() < HullSize.CAPITAL_SHIP.ordinal() && largestMemberOfWeight == HullSize.CAPITAL_SHIP ||
						   hullSize.ordinal() <= largestMemberOfWeight.ordinal());
		
		if (largestMemberOfWeight != null) {
			// A same-size hull passes only within 25 points of the assigned member's score, while
			// a hull of lower ordinal passes at any score. Example: assigned score 60, a same-size
			// candidate scoring 30 fails since 30 < 35, and one scoring 40 passes.
			canSize = canSize && (score >= largestScoreOfWeight - 25f || hullSize.ordinal() < largestMemberOfWeight.ordinal());
		}
		
		boolean canEscort = canSize &
								(member != task.getAssignedMember());
		
		boolean activeStrikeForce = hasActiveStrikeForce();
		boolean noAssault = !hasActiveTask(CombatTaskType.ASSAULT);
		boolean noDefend = !hasActiveTask(CombatTaskType.DEFEND);
		boolean noCarrierGroup = !hasActiveTask(CombatTaskType.CARRIER_GROUP);
		FleetAssignment2 orders = CombatEngine.getInstance().getFleetManager(member.getOwner()).getTaskManager(
													member.isAlly()).getOrdersForFleetMember(member);
		boolean shouldRally = hasTaskType(CombatTaskType.RALLY_FIGHTERS);
		boolean strikeForce = hasTaskType(CombatTaskType.STRIKE_FORCE);
		
		
		// Rallying needs an existing RALLY_FIGHTERS task and a member that is auto-assignable, or
		// one already carrying out a rally task without a manual order; the strike-force test
		// mirrors this for bomber and support wings.
		boolean canRally = (FleetTaskScorer.isAutoAssignable(member) || (!FleetTaskScorer.isManuallyOrdered(member) &&
								orders != null && orders.getOrderType() == FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK &&
								orders.getTask().getType() == CombatTaskType.RALLY_FIGHTERS)) &
								shouldRally;
		boolean canStrikeForce = (FleetTaskScorer.isAutoAssignable(member) || (!FleetTaskScorer.isManuallyOrdered(member) &&
								orders != null && orders.getOrderType() == FleetAssignment2.OrderType.CARRY_OUT_COMBAT_TASK &&
								orders.getTask().getType() == CombatTaskType.STRIKE_FORCE)) &
								(isBomber || isSupport) & strikeForce;
		
		// Strike force wins over rallying, and a member currently ordered onto an escort task is
		// freed from both restrictions.
		if (canStrikeForce) {
			canRally = false;
		}
		if (orders != null && orders.getTask() != null) {
			boolean isEscort = orders.getTask().getType() == CombatTaskType.LIGHT_ESCORT ||
								orders.getTask().getType() == CombatTaskType.DESTROYER_ESCORT ||
								orders.getTask().getType() == CombatTaskType.FULL_ESCORT;
			if (isEscort) {
				canRally = false;
				canStrikeForce = false;
			}
		}
		// Once a member qualifies for rallying or a strike force, every other task type is
		// refused.
		if (canRally && task.getType() != CombatTaskType.RALLY_FIGHTERS) return false;
		if (canStrikeForce && task.getType() != CombatTaskType.STRIKE_FORCE) return false;
		
		
		switch (task.getType()) {
		case AVOID:
		case IGNORE:
			return false;
		case ASSAULT:
			return combatCapable || isCarrier;
		case DEFEND:
			return combatCapable || isCarrier;
		case PATROL:
			return combatCapable;
		case CONTROL:
			return combatCapable || isCarrier;
		case ENGAGE:
			return combatCapable;
		case INTERCEPT:
			return combatCapable;
		case CIVILIAN_CRAFT:
			return isCivilian;
		case CARRIER_GROUP:
			return isCarrier;
		case RALLY_FIGHTERS:
			// Bomber and support wings stay out of rallying while a strike force task is active.
			return member.isFighterWing() && canRally && !canStrikeForce && (!(isBomber || isSupport) || !activeStrikeForce);
		case RALLY_TASK_FORCE:
			return false;
		case CAPTURE:
			float dist = Utils.getDistance(task.getTarget().getLocation(), member.getLocation());
			// Civilians farther than 2000 stay with an active civilian task, carriers need an
			// active carrier group, and capitals farther than 2000 are held back when an assault
			// or a defend task is not active.
			if (isCivilian && hasActiveTask(CombatTaskType.CIVILIAN_CRAFT) && dist > 2000) {
				return false;
			}
			if (isCarrier && noCarrierGroup) return false;
			if (member2.isCapital() && (noAssault || noDefend) && dist > 2000) return false;
			return true;
		case RECON:
			return member.getMember().isFighterWing() || member.getMember().isFrigate();
		case LIGHT_ESCORT:
			return combatCapable && canEscort;
		case FULL_ESCORT:
			return combatCapable && canEscort;
		case STRIKE:
			// A carrier is refused when every wing in its bays is always-escort or has no positive
			// range; allEscort starts true, so a carrier whose bays hold no wing is refused too.
			if (member.getShip().isCarrier() && member.getShip() != null) {
				boolean allEscort = true;
				for (LaunchBay bay : member.getShip().getLaunchBays()) {
					FighterWingSpecAPI ai = bay.getWing();
					if (ai == null) continue;
					allEscort &= bay.getWing().isAlwaysEscort() || bay.getWing().getRange() <= 0;
				}
				if (allEscort) return false;
			}
			return member.getShip().isCarrier();
		case DESTROYER_ESCORT:
			return combatCapable && canEscort;
		case HARASS:
			return (combatCapable && member.getMember().isFrigate() && !member.getMember().isFighterWing());
		// STRIKE_FORCE, which has no case above, lands here along with any other unlisted type.
		default:
			return true;
		}
	}
	
	/**
	 * A task counts as active while its elapsed time is below its weight.
	 */
	public boolean hasActiveTask(CombatTaskType type) {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == type && task.getElapsed() < task.getWeight()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike hasActiveTask, ignores elapsed time, so expired tasks still count.
	 */
	public boolean hasTaskType(CombatTaskType type) {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == type) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test as hasActiveTask with STRIKE.
	 */
	public boolean hasActiveStrike() {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == CombatTaskType.STRIKE && task.getElapsed() < task.getWeight()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test as hasActiveTask with STRIKE_FORCE.
	 */
	public boolean hasActiveStrikeForce() {
		for (CombatTask task : taskManager.getAllTasks()) {
			if (task.getType() == CombatTaskType.STRIKE_FORCE && task.getElapsed() < task.getWeight()) {
				return true;
			}
		}
		return false;
	}
}
