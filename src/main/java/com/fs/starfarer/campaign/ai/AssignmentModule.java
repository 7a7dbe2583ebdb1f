/*
 * Keeps a queue of orders for one fleet and, on each advance, pops finished orders at the head,
 * running their start and completion scripts, then drives the head order. If the queue is empty it
 * falls back to a patrol order. Travel, delivery, resupply and despawn orders count as finished
 * when the fleet comes within a distance threshold of the target, and the arrival is reported to
 * the campaign engine. Freezing blocks the public add and remove methods, but advance still pops
 * expired orders.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class AssignmentModule implements DoNotObfuscate, AssignmentModulePlugin {

	private CampaignFleet fleet;

	private List<CampaignFleetAI.FleetAssignmentData> assignments = new ArrayList<CampaignFleetAI.FleetAssignmentData>();
	
	/**
	 * Null means not frozen, and any non-null value means frozen; only freezeAssignments sets it,
	 * so freezing cannot be undone.
	 */
	private Boolean assignmentsFrozen = null;
	public void freezeAssignments() {
		assignmentsFrozen = true;
	}
	public boolean areAssignmentsFrozen() {
		if (assignmentsFrozen != null) return true;
		return false;
	}
	
	public AssignmentModule(CampaignFleet fleet, ModularFleetAIAPI ai) {
		this.fleet = fleet;
	}

	@Override
	public void advance(float amount) {
		CampaignFleetAI.FleetAssignmentData current = null;
		
		// Each pass looks at the head order; if it has expired, it is popped and current is reset
		// to null, so the loop runs until it finds a live head or empties the queue.
		while (current == null && !assignments.isEmpty()) {
			current = assignments.isEmpty() ? null : assignments.get(0);
			// onStart runs only before the order has aged (elapsedDays ≤ 0) and is nulled so it
			// never runs twice.
			if (current.elapsedDays <= 0 && current.onStart != null) {
				current.onStart.run();
				current.onStart = null;
			}
			
			boolean di = false;
			// An orbit order whose target is no longer alive is treated as finished, even if its
			// time remains.
			if (current.target != null && !current.target.isAlive() &&
				(current.getAssignment() == FleetAssignment.ORBIT_AGGRESSIVE || 
				 current.getAssignment() == FleetAssignment.ORBIT_PASSIVE)) {
				di = true;
			}
			
			if (current != null && (current.isExpired() || di)) {
				// The order is removed before its completion script runs, so the script sees a
				// queue without it.
				assignments.remove(0);
				if (current.onCompletion != null) {
					current.onCompletion.run();
					current.onCompletion = null;
				}
				
				if (current.assignment == FleetAssignment.ORBIT_PASSIVE ||
						current.assignment == FleetAssignment.ORBIT_AGGRESSIVE) {
					// Ending an orbit order detaches the fleet from whatever it was orbiting.
					fleet.setOrbit(null);
				}
				
				
				// Leftover time can be carried over: with timeToAdd 2 and a next order of 5 days,
				// the next order gets 7 days; nothing is added if toAdd ≤ 0 or no order follows.
				if (current.addTimeToNext != null && current.addTimeToNext) {
					float toAdd = current.timeToAdd != null ? current.timeToAdd : 0; 
					if (toAdd > 0 && !assignments.isEmpty()) {
						assignments.get(0).maxDurationInDays += toAdd;
					}
				}
				current = null; // get the next assignment, or make a generic one, and process everything below with it
			}
		}
		
		// The fallback patrol is never queued; a fresh one-day order is built on each call, so its
		// elapsed time never builds up.
		if (current == null) {
			// no assignment in queue, make up a generic one
			current = new CampaignFleetAI.FleetAssignmentData(FleetAssignment.PATROL_SYSTEM, null, 1f, null, null);
		}
		
		current.advanceDays(amount);
		Vector2f dir = new Vector2f();
		float dist = 0f;
		if (current.target != null) {
			// Measures distance to the target's edge: a centre distance of 300 with radius 100
			// gives 200, or 180 for a station.
			dist = Utils.getDistance(current.target.getLocation(), fleet.getLocation());
			dist -= current.target.getRadius();
			if (current.target.hasTag("station")) dist -= 20;
			// A target in another location can never be reached this tick.
			if (current.target.getContainingLocation() != fleet.getContainingLocation()) {
				dist = Float.MAX_VALUE;
			} else {
				// Travelling to a star system's centre entity counts as arrived as soon as the
				// fleet is in that system.
				if (current.assignment == FleetAssignment.GO_TO_LOCATION && current.target != null &&
						current.target.getContainingLocation() instanceof StarSystemAPI &&
						((StarSystemAPI) current.target.getContainingLocation()).getCenter() == current.target) {
					dist = 0;
				}
			}
		}
		// Arrival threshold in world units; it is ten times wider during fast advance.
		float thresh = 50f;
		
		if (Global.getSector().isInFastAdvance()) {
			thresh = 500f;
		}
		
		switch (current.assignment) {
		case DELIVER_RESOURCES:
		case DELIVER_SUPPLIES:
		case DELIVER_FUEL:
		case DELIVER_PERSONNEL:
		case DELIVER_CREW:
		case DELIVER_MARINES:
		case GO_TO_LOCATION:
			// With no target, dist stays 0, so these orders finish on the first tick.
			if (dist < thresh) {
				current.expire();
				// expire only marks the order; it is popped and its completion script run by the
				// loop on the next advance.
				CampaignEngine.getInstance().reportFleetReachedEntity(fleet, current.target);
			}
			break;
		case RESUPPLY:
			if (dist < thresh) {
				resupplyAndRestoreFightingStrength();
				current.expire();
				CampaignEngine.getInstance().reportFleetReachedEntity(fleet, current.target);
			}
			break;
		case GO_TO_LOCATION_AND_DESPAWN:
			if (dist < thresh) {
				fleet.despawn(CampaignEventListener.FleetDespawnReason.REACHED_DESTINATION, current.target);
				current.expire();
				// Runs the completion script now, because the fleet has despawned, and nulls it so
				// a later pop cannot run it again.
				if (current.onCompletion != null) {
					current.onCompletion.run();
					current.onCompletion = null;
				}
				CampaignEngine.getInstance().reportFleetReachedEntity(fleet, current.target);
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public FleetAssignmentDataAPI getCurrentAssignment() {
		// Returns only a queued order, never the fallback patrol, so the result is null when the
		// queue is empty.
		return assignments.isEmpty() ? null : assignments.get(0);
	}
	
	@Override
	public List<FleetAssignmentDataAPI> getAssignmentsCopy() {
		// A new list over the same order objects, so changing the list leaves the queue alone.
		return new ArrayList<FleetAssignmentDataAPI>(assignments);
	}
	
	@Override
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		
		assignments.add(new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, null, onCompletion));
	}
	
	@Override
	public void addAssignment(FleetAssignment assignment,
			SectorEntityToken target, float maxDurationInDays,
			String actionText, boolean addTimeToNext,
			Script onStart, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		
		assignments.add(new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, actionText, addTimeToNext, onStart, onCompletion));
	}
	
	@Override
	public void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		
		assignments.add(new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, actionText, onCompletion));
	}
	@Override
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		
		// Putting the order at the front replaces the current one; clearing the interaction target
		// and orbit drops the state the old head may have left behind.
		assignments.add(0, new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, actionText, onCompletion));
		fleet.setInteractionTarget(null);
		fleet.setOrbit(null);
	}
	@Override
	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion) {
		if (areAssignmentsFrozen()) return;
		
		assignments.add(0, new CampaignFleetAI.FleetAssignmentData(assignment, target, maxDurationInDays, null, onCompletion));
		fleet.setInteractionTarget(null);
		fleet.setOrbit(null);
	}
	
	@Override
	public boolean isCurrentAssignment(FleetAssignment assignment) {
		FleetAssignmentDataAPI a = getCurrentAssignment();
		if (a != null && a.getAssignment() == assignment) return true;
		return false;
	}
	
	@Override
	public void removeFirstAssignmentIfItIs(FleetAssignment assignment) {
		FleetAssignmentDataAPI a = getCurrentAssignment();
		if (a != null && a.getAssignment() == assignment) {
			removeFirstAssignment();
		}
	}

	@Override
	public void removeFirstAssignment() {
		if (areAssignmentsFrozen()) return;

		if (!assignments.isEmpty()) {
			assignments.remove(0);
		}
	}


	@Override
	public void removeAssignment(FleetAssignmentDataAPI data) {
		if (areAssignmentsFrozen()) return;
		
		assignments.remove(data);
	}
	
	@Override
	public void clearAssignments() {
		if (areAssignmentsFrozen()) return;
		
		assignments.clear();
	}



	/**
	 * Fleets that are not in AI mode get supplies and fuel topped up, or are despawned when cargo
	 * space is too small; every fleet is then repaired.
	 */
	private void resupplyAndRestoreFightingStrength() {
		if (!fleet.isAIMode()) {
			// supplies for 30 days of upkeep
			float monthlySupplies = fleet.getTotalSupplyCostPerDay() * 30f;
			float threshold = monthlySupplies * 0.33f;
			
			ResourceSpec suppliesSpec = SpecStore.getSpec(ResourceSpec.class, "supplies");
			float left = fleet.getCargo().getSpaceLeft();
			// Free cargo space is counted in units of supplies; if fewer than a third of a month's
			// supplies fit, the fleet despawns.
			float spaceFraction = left / suppliesSpec.getCargoSpace();
			
			if (spaceFraction < threshold) {
				fleet.despawn(CampaignEventListener.FleetDespawnReason.NO_REASON_PROVIDED, null);
				return;
			}
			
			// Example: a daily cost of 2 gives 60 per month and a threshold of 19.8; with 100
			// units of space, 60 are added, then half of the truncated remaining space.
			spaceFraction = Math.min(monthlySupplies, spaceFraction);
			
			fleet.getCargo().addSupplies(spaceFraction);
			left = fleet.getCargo().getSpaceLeft();
			fleet.getCargo().addSupplies((int)left * 0.5f);
			
			float leftToFuel = fleet.getCargo().getMaxFuel() - fleet.getCargo().getFuel();
			// Fuel is filled to capacity.
			fleet.getCargo().addFuel(leftToFuel);
		}
		
		for (FleetMember member : fleet.getMembers()) {
			member.getStatus().repairFully();
			float cr = member.getRepairTracker().getMaxCR();
			float baseCR = member.getRepairTracker().getBaseCR();
			// Combat readiness is raised to its maximum by applying the difference as an event,
			// and is never lowered here.
			if (cr > baseCR) {
				member.getRepairTracker().applyCREvent(cr - baseCR, "Repaired at station");
			}
		}
	}
}
