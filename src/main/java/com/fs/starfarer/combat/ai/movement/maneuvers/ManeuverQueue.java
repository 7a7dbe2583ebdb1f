/*
 * Runs maneuvers one at a time in first-in, first-out order, each with a time budget. addManeuver
 * starts a maneuver at once when nothing is current. Each advance drops a finished current
 * maneuver, pulls the next one, advances it, and clears it once it finishes. Some maneuver types
 * record their target in the MANEUVER_TARGET AI flag when they finish. A maneuver finishes when
 * its elapsed time exceeds its duration, or early when its ship target becomes a hulk.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManeuverQueue {

	private List<QueuedManeuver> maneuvers = new ArrayList<QueuedManeuver>();
	private QueuedManeuver current = null;
	private Ship ship;
	
	public ManeuverQueue(Ship ship) {
		this.ship = ship;
	}
	
	/**
	 * Only waiting entries are summed. The current maneuver has been removed from the list, so its
	 * remaining time is not counted.
	 */
	public float getRemainingTime() {
		float time = 0f;
		Iterator iter = maneuvers.iterator();
		while (iter.hasNext()) {
			QueuedManeuver q = (QueuedManeuver) iter.next();
			time += q.duration - q.elapsed;
		}
		return time;
	}
	
	public void addManeuver(Maneuver maneuver, float duration) {
		maneuvers.add(new QueuedManeuver(maneuver, duration));
		// Taking the first entry keeps the list holding only waiting maneuvers.
		if (current == null) current = maneuvers.remove(0);
	}
	
	public void advance(float amount) {
		if (current != null && current.isFinished()) current = null;
		
		if (current == null && maneuvers.isEmpty()) return;
		else if (current == null) {
			current = maneuvers.remove(0);
		}
		
		// current cannot be null here, because both empty cases returned or pulled an entry above.
		current.advance(amount);
		
		if (current != null && current.isFinished()) {
			if (current.getManeuver() instanceof StrafeTargetManeuverV2 || 
				current.getManeuver() instanceof TargetFollowManeuver ||
				current.getManeuver() instanceof AttackRunManeuver) {
				// The finished maneuver's target is stored under MANEUVER_TARGET before the entry
				// is dropped, but only for these three types.
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 1f, current.getManeuver().getTarget());
			}
			current = null;
		}
	}
	
	public void clear() {
		maneuvers.clear();
		current = null;
	}
	
	public void applyCurrent() {
		if (current == null) return;
		// Only the maneuver's own state is reset. Elapsed time and duration are kept, so its time
		// budget does not restart.
		current.getManeuver().reset();
	}
	
	public float getCurrentValue() {
		// With no current maneuver these queries return Float.MAX_VALUE, false or null instead of
		// failing.
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getValue();
	}
	
	public float getCurrentManeuverDistance() {
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getDistance();
	}
	
	public boolean isCurrentDone() {
		if (current == null) return false;
		return current.getManeuver().isDone();
	}
	
	public Maneuver getCurrentManeuver() {
		return (current == null) ? null : current.getManeuver();
	}
	
	public boolean isIdle() {
		return current == null && maneuvers.isEmpty();
	}
	
	
	
	private class QueuedManeuver {
		private Maneuver maneuver;
		private float duration;
		private float elapsed;
		private boolean finished = false;
		public QueuedManeuver(Maneuver maneuver, float duration) {
			this.maneuver = maneuver;
			this.duration = duration;
			this.elapsed = 0f;
		}
		public void advance(float amount) {
			// The maneuver is advanced before the time check, so it still runs on the frame it
			// finishes.
			maneuver.advance(amount);
			elapsed += amount;
			// The comparison is strict: with a duration of 2 and steps of 1, elapsed reaches 2
			// after two steps and finishes on the third.
			if (elapsed > duration) {
				finished = true;
			}
			CombatEntity target = null;
			if (maneuver instanceof StrafeTargetManeuverV2) {
				target = ((StrafeTargetManeuverV2)maneuver).getTarget();
			} else if (maneuver instanceof TargetFollowManeuver) {
				target = ((TargetFollowManeuver)maneuver).getTarget();
			}
			
			// A hulked ship target ends the maneuver regardless of remaining time. Non-ship
			// targets and other maneuver types never end early.
			if (target instanceof Ship) {
				Ship targetShip = (Ship) target;
				if (targetShip.isHulk()) {
					finished = true;
				}
			}
		}
		public boolean isFinished() {
			return finished;
		}
		public Maneuver getManeuver() {
			return maneuver;
		}
	}
}
