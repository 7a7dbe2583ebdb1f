/*
 * Chooses which reserve ships to deploy for one fleet manager and sends them as a single batch.
 * deploy measures the free deployment-point budget, then keeps asking pickNextMember for a random
 * eligible reserve until the budget is spent or nothing qualifies. pickNextMember filters the
 * candidates by speed, carrier, civilian and cost rules. It relies on restrictDeployment, which is
 * set from outside, and on carrierDeployed, which deploy resets and updates during each batch.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeploymentEntry;
import com.fs.starfarer.combat.CombatFleetManager.DeploymentSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeploymentPlanner {

	private CombatFleetManager manager;
	
	/**
	 * When set and some fast small warship remains, narrowing keeps only fast small warships.
	 */
	private boolean restrictDeployment = false;
	
	/**
	 * Allows one carrier per batch, except when every remaining reserve fits in the budget.
	 */
	private boolean carrierDeployed = false;
	
	private boolean escapeGoal;
	
	public DeploymentPlanner(CombatFleetManager manager) {
		this.manager = manager;
		// Read from fleet manager 0 at construction, whichever fleet this planner serves.
		escapeGoal = CombatEngine.getInstance().getFleetManager(0).getGoal() == FleetGoal.ESCAPE;
	}

	
	public void deploy() {

		// The budget is the gap between max and current strength; for example, max 100 and current
		// 60 leave 40 points.
		int currStrength = manager.getMaxStrength() - manager.getCurrStrength();
		int currReserves = 0;
		for (FleetMember m : manager.getReserves()) {
			currReserves += m.getDeploymentPointsCost();
		}
		
		DeploymentSpec spec = new DeploymentSpec();
		carrierDeployed = false;
		int currAdded = 0;
		// Each pick costs no more than the remainder, so the total never exceeds the budget. A
		// zero-cost pick still ends, because picked members leave the candidate list. A budget of
		// zero or less skips the loop and sends nothing.
		while (currAdded < currStrength) {
			FleetMember next = pickNextMember(spec, currStrength - currAdded);
			if (next == null) break;
			
			currAdded += next.getDeploymentPointsCost();
			
			if (next.isCarrier()) carrierDeployed = true;
			
			spec.addMember(next);
		}
		
		if (!spec.isEmpty()) {
			manager.deploy(spec);
		}
	}
	
	private boolean isFastWarship(FleetMember next) {
		if (next.getStats().getMaxSpeed().getModifiedValue() > 110f &&
				(next.isFighterWing() || next.isFrigate() || next.isDestroyer())) {
			return true;
		}
		return false;
	}
	
	private FleetMember pickNextMember(DeploymentSpec spec, int currStrengthMaxDeployable) {
		// Reserves already placed in this batch are removed from the copy, so no member is picked
		// twice.
		List<FleetMember> candidates = new ArrayList<FleetMember>(manager.getReserves());
		for (DeploymentEntry entry : spec.getEntries()) {
			candidates.remove(entry.getMember());
		}

		boolean hasFastWarShip = false;
		boolean hasCombatShip = false;
		float totalCost = 0;
		for (FleetMember m : candidates) {
			totalCost += m.getDeploymentPointsCost();
			if (isFastWarship(m)) {
				hasFastWarShip = true;
			}
			if (!m.isCivilian()) {
				hasCombatShip = true;
			}
		}
		
		// If the remaining candidates fit together, none are filtered; for example, costs 8 and 10
		// against a remainder of 20 total 18, so either may be picked.
		boolean all = false;
		if (totalCost <= currStrengthMaxDeployable) {
			all = true;
		}
		boolean escaping = manager.getGoal() == FleetGoal.ESCAPE;
		
		// narrow the candidates unless all remaining reserves fit
		if (!all) {
			Iterator<FleetMember> iter = candidates.iterator();
			while (iter.hasNext()) {
				FleetMember member = iter.next();
				
				boolean speedCheck = isFastWarship(member);
				boolean carrierCheck = member.isCarrier();
				boolean civCheck = member.isCivilian();
				// Rules are checked in order, and the first match drops the member. Under
				// restriction, a non-fast ship goes when a fast one exists. Next, a second carrier
				// goes. Unless escaping, a civilian goes while a combat ship remains, though a
				// fast civilian is kept under restriction. Last, anything over the remainder goes.
				if ((hasFastWarShip && restrictDeployment) && !speedCheck) {
					iter.remove();
				} else if (carrierCheck && carrierDeployed) {
					iter.remove();
				} else if (!escaping && civCheck && hasCombatShip && !(speedCheck && restrictDeployment)) {
					iter.remove();
				} else if (member.getDeploymentPointsCost() > currStrengthMaxDeployable) {
					iter.remove();
				}
			}
		}

		// Narrowing can empty the list, for example when only a carrier remains after one has
		// already been deployed.
		if (candidates.isEmpty()) return null;
		// Picks uniformly at random; the clamps keep the index in range, so with 3 candidates it
		// is 0 to 2.
		int choice = (int) (Math.random() * candidates.size()); 
		if (choice < 0) choice = 0;
		if (choice > candidates.size() - 1) {
			choice = candidates.size() - 1;
		}
		return candidates.get(choice);
	}

	
	public boolean isRestrictDeployment() {
		return restrictDeployment;
	}


	public void setRestrictDeployment(boolean restrictDeployment) {
		this.restrictDeployment = restrictDeployment;
	}

}
