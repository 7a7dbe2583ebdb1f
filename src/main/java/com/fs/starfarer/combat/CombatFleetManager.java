/*
 * Keeps one side's part of a battle: the fleet members it has put on the field, each wrapped with
 * its ship as a task target, and the members still in reserve. deploy moves members from the
 * reserves onto the field in a row at the side's edge. spawnShipOrWing adds ships that were never
 * in the reserves. Both append to the same deployed list, which strength, lookups and retreat
 * orders all walk. advance is called each frame to drive the side's command points, task managers,
 * formation slots and battle groups. The side index fixed at construction goes to both task
 * managers and to every member spawned here.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.ai.OmniShieldControlAI;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.loading.FighterWingRegistry;

/**
 * One side's fleet in combat: the ships it has deployed.
 */
public class CombatFleetManager {
	/** A ship of the fleet that is on the field. */
	public static class DeployedFleetMember implements CombatTask.TaskTarget {
		/**
		 * The ship that stands for this member on the field; for a fighter wing it is the wing's
		 * leader, set through the wing constructor.
		 */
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

		/**
		 * The cast assumes every member given here is a FleetMember; any other FleetMemberAPI
		 * implementation would throw ClassCastException on this call. Returns null when no member
		 * was given.
		 */
		public FleetMember getMember() {
			return (FleetMember) member;
		}

		/** The wing of a fighter, or null for a ship. */
		public FighterWing getWingIfFighter() {
			// Goes by the ship's own fighter flag, so for a non-fighter the ship's wing is never
			// asked for.
			return isFighterWing() ? ship.getWing() : null;
		}

		/** A fighter wing's member: the ship is the wing's leader. */
		public DeployedFleetMember(FleetMemberAPI member, FighterWing wing) {
			// The leader at construction time becomes the ship for good, since the ship field has
			// no setter.
			this(member, wing.getLeader());
		}

		public boolean isStationModule() {
			return ship.isStationModule();
		}

		public boolean isAlly() {
			return ship.isAlly();
		}

		public boolean isStation() {
			return ship.isStation();
		}

		public Vector2f getVelocity() {
			return ship.getVelocity();
		}

		/** The ship is the one the player flies. */
		public boolean isPlayerShip() {
			// Compares by identity with the engine singleton, so the answer follows whichever ship
			// the engine currently names as the player's.
			return ship == CombatEngine.getInstance().getPlayerShip();
		}
	}

	/**
	 * Side index; CombatState uses 0 for the player and 1 for the enemy, and deploy uses it to
	 * pick the map edge.
	 */
	private int owner;
	/**
	 * Stays true once set; nothing here clears it.
	 */
	private boolean fullRetreat = false;
	/**
	 * Starts with zero command points until setDefaultCommander replaces it.
	 */
	private OrderManager orderManager = new OrderManager(0);
	private DeploymentSlots deploymentSlots = new DeploymentSlots(this);
	private CombatTaskManager taskManager = new CombatTaskManager();
	private CombatTaskManager allyTaskManager = new CombatTaskManager();
	/**
	 * Every member put on the field by deploy or spawnShipOrWing, in order of arrival; nothing
	 * here removes them, so destroyed ships and hulks stay listed.
	 */
	private List<DeployedFleetMember> deployed = new ArrayList<DeployedFleetMember>();

	public CombatFleetManager(int owner) {
		this.owner = owner;
		taskManager.setOwner(owner);
		allyTaskManager.setOwner(owner);
	}

	public int getOwner() {
		return owner;
	}

	public List<DeployedFleetMember> getDeployed() {
		return deployed;
	}

	/** The deployed member that is the ship, or null. */
	public DeployedFleetMember getDeployedFleetMember(Ship ship) {
		// Compares by identity and returns the first match; for a wing made by spawnShipOrWing
		// only the leader is stored, so its other fighters give null.
		for (DeployedFleetMember member : deployed) {
			if (member.getShip() == ship) return member;
		}
		return null;
	}

	/** Orders every deployed ship off the field. */
	public void orderFullRetreat() {
		fullRetreat = true;
		// Only ships already deployed are marked; ships deployed after this call are not touched
		// by it.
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

	/** The side starts the battle with its commander's command points. */
	public void setDefaultCommander(PersonAPI defaultCommander) {
		this.defaultCommander = defaultCommander;
		// A fresh OrderManager replaces the old one, so points accrued so far are lost; the
		// modified value is truncated, e.g. 5.7 becomes 5. A null commander leaves the current
		// manager as it is.
		if (defaultCommander != null) orderManager = new OrderManager((int) defaultCommander.getStats().getCommandPoints().getModifiedValue());
	}

	/** What the side wants from the battle. */
	private FleetGoal goal = FleetGoal.ATTACK;

	public FleetGoal getGoal() {
		return goal;
	}

	/** The deployed member nearest the location, fighters only if asked; null when none is. */
	public DeployedFleetMember findClosestToLocation(Vector2f location, boolean includeFighters) {
		DeployedFleetMember closest = null;
		float closestDist = Float.MAX_VALUE;
		for (DeployedFleetMember member : deployed) {
			// Entries without a ship are skipped, as are fighter wings unless includeFighters is
			// set.
			if (member.getShip() == null || (!includeFighters && member.isFighterWing())) continue;
			float dist = Utils.getDistance(member.getLocation(), location);
			// The strict comparison keeps the earlier member on a tie; if no member qualifies,
			// null is returned.
			if (dist < closestDist) {
				closest = member;
				closestDist = dist;
			}
		}
		return closest;
	}

	/** The side's battle groups. */
	private FleetCommander groupManager = new FleetCommander(this);

	public FleetCommander getGroupManager() {
		return groupManager;
	}

	public void setGoal(FleetGoal goal) {
		this.goal = goal;
	}

	/** The side's members not yet on the field. */
	private List<FleetMember> reserves = new ArrayList<FleetMember>();

	public List<FleetMember> getReserves() {
		return reserves;
	}

	/** The deployment points the side may have on the field at once; set by whoever starts the battle. */
	private int maxStrength = 0;

	public int getMaxStrength() {
		return maxStrength;
	}

	public void setMaxStrength(int maxStrength) {
		this.maxStrength = maxStrength;
	}

	/** The deployment points of the side's members on the field that are not hulks. */
	public int getCurrStrength() {
		int strength = 0;
		for (DeployedFleetMember member : deployed) {
			// For example, a 10-point destroyer and a 5-point frigate that has become a hulk give
			// 10.
			if (member.getMember() != null && !member.getShip().isHulk()) strength += member.getMember().getDeploymentPointsCost();
		}
		return strength;
	}

	/**
	 * The members of the spec come onto the field from the side's edge of the map, side by side
	 * 400 apart, and leave the reserves, with their station modules; carriers launch their wings.
	 * An unarmed ship only avoids collisions and holds up its shield; any other gets the AI the mod
	 * manager picks for it.
	 */
	public void deploy(DeploymentSpec spec) {
		CombatEngine engine = CombatEngine.getInstance();
		ArenaBounds map = engine.getCombatMap();
		// With the arena CombatState makes (-4000 to 4000), side 0 stands at y -3000 and side 1 at
		// y 3000; any side other than 0 takes the max edge.
		float y = owner == 0 ? map.getMinY() + 1000f : map.getMaxY() - 1000f;
		// Shifts the first ship left by half the row's width so the row is centred: three entries
		// take x -400, 0 and 400.
		float x = (map.getMinX() + map.getMaxX()) / 2f - (spec.getEntries().size() - 1) * 200f;
		for (DeploymentEntry entry : spec.getEntries()) {
			FleetMember member = entry.getMember();
			// The list size is read before this member is added, so it equals the index the member
			// will get.
			Ship ship = member.instantiateForCombat(null, deployed.size(), this);
			ship.getLocation().set(x, y);
			x += 400f;
			engine.addObject(ship);
			com.fs.starfarer.loading.specs.ShipFactory.addStationModules(ship, null);
			// Each launch bay is handed this manager.
			for (com.fs.starfarer.combat.entities.ship.modules.LaunchBay bay : ship.getLaunchBays()) bay.launch(this);
			ShipAIPlugin ai = ship.getWeaponGroups().isEmpty() ? new OmniShieldControlAI(ship, new ShipwideAIFlags())
					: ModManager.getInstance().pickShipAIPlugin(member, ship);
			ship.setShipAI(ai);
			deployed.add(new DeployedFleetMember(member, ship));
			// A member that is not in the reserves leaves the list unchanged; List.remove just
			// returns false.
			reserves.remove(member);
		}
	}

	/** The members to bring onto the field together. */
	public static class DeploymentSpec {
		private List<DeploymentEntry> entries = new ArrayList<DeploymentEntry>();

		public void addMember(FleetMember member) {
			entries.add(new DeploymentEntry(member));
		}

		public List<DeploymentEntry> getEntries() {
			return entries;
		}

		public boolean isEmpty() {
			return entries.isEmpty();
		}
	}

	public static class DeploymentEntry {
		private FleetMember member;

		public DeploymentEntry(FleetMember member) {
			this.member = member;
		}

		public FleetMember getMember() {
			return member;
		}
	}

	/**
	 * Builds the ship of the variant id, or every fighter of the wing id, for this side through a
	 * new fleet member at its readiness, deploys it at the location facing the angle and adds it to
	 * the engine; a wing's other fighters take their places around the leader. Returns the ship or
	 * the wing's leader. No ship here burns in from the map's edge, so the burn time is unused.
	 */
	public Ship spawnShipOrWing(String specId, Vector2f location, float facing, float initialBurnDur) {
		// Any id the fighter wing registry knows is treated as a wing; any other id is treated as
		// a ship variant.
		boolean isWing = FighterWingRegistry.hasSpec(specId);
		FleetMember member = new FleetMember(owner, specId, isWing ? FleetMemberType.FIGHTER_WING : FleetMemberType.SHIP);
		FighterWing wing = isWing ? new FighterWing(FighterWingRegistry.getSpec(specId), owner, member.getCR()) : null;
		// One FleetMember stands for the whole wing, so every fighter is instantiated from it.
		int count = isWing ? member.getNumFightersInWing() : 1;
		Ship first = null;
		for (int i = 0; i < count; i++) {
			// deployed.size() is the same for every fighter of a wing, because the wing is added
			// to the list only after the loop.
			Ship ship = member.instantiateForCombat(null, deployed.size(), this);
			ship.setFacing(facing);
			ship.getLocation().set(location);
			if (wing != null) {
				ship.setWing(wing);
				wing.addMember(ship);
				// The first fighter keeps the given location; each later one is moved to the spot
				// the wing asks for it.
				if (first != null) ship.getLocation().set(wing.getDesiredLocationFor(ship, true));
			}
			if (first == null) first = ship;
			ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(member, ship));
			CombatEngine.getInstance().addObject(ship);
		}
		// A wing is stored once, under its leader, and not once for each fighter.
		deployed.add(wing != null ? new DeployedFleetMember(member, wing) : new DeployedFleetMember(member, first));
		return first;
	}
}
