package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

/**
 * Fighters that fly together from their carrier; the first one alive leads.
 */
public class FighterWing {
	private final Ship sourceShip;
	private final List<Ship> members = new ArrayList<Ship>();

	public FighterWing(Ship sourceShip) {
		this.sourceShip = sourceShip;
	}

	/** The carrier the wing flies from. */
	public Ship getSourceShip() {
		return sourceShip;
	}

	public List<Ship> getMembers() {
		return members;
	}

	/** The first member still alive, or null. */
	public Ship getLeader() {
		for (Ship member : members) {
			if (member.isAlive()) return member;
		}
		return null;
	}

	public boolean isLeader(Ship ship) {
		return ship != null && ship == getLeader();
	}

	/** No member is left alive. */
	public boolean isDestroyed() {
		return getLeader() == null;
	}
}
