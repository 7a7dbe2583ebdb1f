package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

/**
 * One side's fleet in combat: the ships it has deployed.
 */
public class CombatFleetManager {
	/** A ship of the fleet that is on the field. */
	public static class DeployedFleetMember {
		private Ship ship;

		public DeployedFleetMember(Ship ship) {
			this.ship = ship;
		}

		public Ship getShip() {
			return ship;
		}
	}

	private int owner;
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
}
