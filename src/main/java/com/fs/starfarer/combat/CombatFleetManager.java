package com.fs.starfarer.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * One side's fleet in combat: the ships it has deployed.
 */
public class CombatFleetManager {
	/** A ship of the fleet that is on the field. */
	public static class DeployedFleetMember implements CombatTask.TaskTarget {
		private Ship ship;

		public DeployedFleetMember(Ship ship) {
			this.ship = ship;
		}

		public Ship getShip() {
			return ship;
		}

		public Vector2f getLocation() {
			return ship.getLocation();
		}

		public boolean isFighterWing() {
			return ship.isFighter();
		}

		public int getOwner() {
			return ship.getOwner();
		}

		public String getDisplayNameForTask() {
			return ship.getHullSpec().getHullName();
		}

		public ShipAPI.HullSize getTargetSize() {
			return ship.getHullSize();
		}

		public DeployedFleetMember getAsDFM() {
			return this;
		}

		/** The campaign fleet member the ship was built for; null for a ship outside any fleet. */
		private FleetMemberAPI member;

		public DeployedFleetMember(FleetMemberAPI member, Ship ship) {
			this(ship);
			this.member = member;
		}

		public FleetMemberAPI getMember() {
			return member;
		}
	}

	private int owner;
	private boolean fullRetreat = false;
	private OrderManager orderManager = new OrderManager(0);
	private DeploymentSlots deploymentSlots = new DeploymentSlots(this);
	private CombatTaskManager taskManager = new CombatTaskManager();
	private CombatTaskManager allyTaskManager = new CombatTaskManager();
	private List<DeployedFleetMember> deployed = new ArrayList<DeployedFleetMember>();

	public CombatFleetManager(int owner) {
		this.owner = owner;
	}

	public int getOwner() {
		return owner;
	}

	public List<DeployedFleetMember> getDeployed() {
		return deployed;
	}

	/** The deployed member that is the ship, or null. */
	public DeployedFleetMember getDeployedFleetMember(Ship ship) {
		for (DeployedFleetMember member : deployed) {
			if (member.getShip() == ship) return member;
		}
		return null;
	}

	/** Orders every deployed ship off the field. */
	public void orderFullRetreat() {
		fullRetreat = true;
		for (DeployedFleetMember member : deployed) member.getShip().setRetreating(true);
	}

	public boolean isFullRetreat() {
		return fullRetreat;
	}

	/** The fleet's command points. */
	public OrderManager getOrderManager() {
		return orderManager;
	}

	/** Formation places around the fleet's ships. */
	public DeploymentSlots getDeploymentSlots() {
		return deploymentSlots;
	}

	/** Command points accrue, tasks age, and the formation places are re-aimed on the next request. */
	public void advance(float amount) {
		orderManager.advance(amount);
		taskManager.advance(amount);
		allyTaskManager.advance(amount);
		deploymentSlots.advance(amount);
		groupManager.advance(amount);
	}

	/** The side's tasks, or those of its allies' ships. */
	public CombatTaskManager getTaskManager(boolean ally) {
		return ally ? allyTaskManager : taskManager;
	}

	/** Commands the side's ships that have no fleet commander of their own; null when none is set. */
	private PersonAPI defaultCommander;

	public PersonAPI getDefaultCommander() {
		return defaultCommander;
	}

	public void setDefaultCommander(PersonAPI defaultCommander) {
		this.defaultCommander = defaultCommander;
	}

	/** The side's battle groups. */
	private FleetCommander groupManager = new FleetCommander(this);

	public FleetCommander getGroupManager() {
		return groupManager;
	}
}
