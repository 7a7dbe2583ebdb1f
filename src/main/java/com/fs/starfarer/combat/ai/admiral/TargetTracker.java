/*
 * Keeps a list of combat targets, each wrapping either a ship or a fighter wing. Callers add
 * targets and call removeInactive to drop dead ships and destroyed wings. getTargets returns the
 * tracker's own list, so changes made by a caller change the tracker.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TargetTracker {

	private List<Target> targets = new ArrayList<Target>();

	public void removeInactive() {
		Iterator<Target> iter = targets.iterator();
		while (iter.hasNext()) {
			Target t = iter.next();
			if (!t.isActive()) {
				iter.remove();
			}
		}
	}
	public void addShipTarget(Ship ship) {
		Target t = new Target(ship);
		targets.add(t);
	}
	
	public void addFleetTarget(FighterWing fleet) {
		Target t = new Target(fleet);
		targets.add(t);
	}

	public List<Target> getTargets() {
		return targets;
	}
	
	/**
	 * Each constructor sets only one field; a target built from null is never active and is
	 * dropped by the next removeInactive.
	 */
	public static class Target {
		Ship ship;
		FighterWing fleet;
		
		public Target(Ship ship) {
			this.ship = ship;
		}
		
		public Target(FighterWing fleet) {
			this.fleet = fleet;
		}
		
		public boolean isActive() {
			if (ship != null) return ship.isAlive();
			if (fleet != null) return !fleet.isDestroyed();
			return false;
		}

		public Ship getShip() {
			return ship;
		}

		public FighterWing getFleet() {
			return fleet;
		}
		
		/**
		 * Returns a ship for either kind: the ship itself, or the wing's leader.
		 */
		public Ship getLeaderShip() {
			if (ship != null) return ship;
			if (fleet != null) return fleet.getLeader();
			return null;
		}
	}
}
