/*
 * Groups two data holders that the campaign fleet AI passes between its modules:
 * FleetAssignmentData for each queued assignment and JumpPlan for a planned jump. The private
 * constructor keeps the outer class from being instantiated, so it serves only as a namespace. An
 * assignment is advanced in days and ends either when elapsedDays reaches maxDurationInDays or
 * through expire, which can record timeToAdd for the next assignment.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.util.DoNotObfuscate;

/**
 * The data the campaign fleet AI's modules share: queued assignments and planned jumps.
 */
public class CampaignFleetAI implements DoNotObfuscate {

	private CampaignFleetAI() {
	}

	/**
	 * One assignment in a fleet's queue. It ends when its days run out or when it is expired early;
	 * with addTimeToNext set, the days left at an early end carry over to the next one.
	 */
	public static class FleetAssignmentData implements FleetAssignmentDataAPI, DoNotObfuscate {
		public FleetAssignment assignment;
		public SectorEntityToken target;
		public float maxDurationInDays;
		public float elapsedDays = 0f;
		public String actionText;
		public Script onStart;
		public Script onCompletion;
		/**
		 * Boxed, so it stays null when the five-argument constructor is used; expire treats null
		 * as false.
		 */
		public Boolean addTimeToNext;
		/** Days left when the assignment was expired early; set only with addTimeToNext. */
		public Float timeToAdd;
		private boolean expired = false;

		public FleetAssignmentData(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
								   String actionText, Script onCompletion) {
			this.assignment = assignment;
			this.target = target;
			this.maxDurationInDays = maxDurationInDays;
			this.actionText = actionText;
			this.onCompletion = onCompletion;
		}

		/**
		 * Only this constructor sets onStart and addTimeToNext; the shorter one leaves both null.
		 */
		public FleetAssignmentData(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
								   String actionText, boolean addTimeToNext, Script onStart, Script onCompletion) {
			this(assignment, target, maxDurationInDays, actionText, onCompletion);
			this.addTimeToNext = addTimeToNext;
			this.onStart = onStart;
		}

		@Override
		public FleetAssignment getAssignment() {
			return assignment;
		}

		@Override
		public SectorEntityToken getTarget() {
			return target;
		}

		/** The text shown for what the fleet is doing; null for the assignment's own. */
		public String getActionText() {
			return actionText;
		}

		public void advanceDays(float days) {
			// Not clamped: elapsedDays can pass maxDurationInDays, which isExpired reads as done.
			elapsedDays += days;
		}

		/** Expired early, or its days have run out. */
		public boolean isExpired() {
			// A zero or negative duration counts as expired from the start.
			return expired || elapsedDays >= maxDurationInDays;
		}

		/**
		 * Marks the assignment done. With addTimeToNext, the days it had left are kept to be added
		 * to the next one: 3 of 5 days used leaves 2.
		 */
		public void expire() {
			// A second call, or a call after the days have run out, changes nothing, so timeToAdd
			// is set at most once.
			if (isExpired()) return;
			if (addTimeToNext != null && addTimeToNext) {
				// By the check above, elapsedDays is below maxDurationInDays here, so the days
				// carried over are positive.
				timeToAdd = Math.max(0f, maxDurationInDays - elapsedDays);
			}
			expired = true;
		}
	}

	/**
	 * A jump the fleet means to make: the point to use and where it leads. The plan is dropped when
	 * timeLeft, in days, runs out, so it is made again with fresh information.
	 */
	public static class JumpPlan implements DoNotObfuscate {
		public JumpPoint point;
		public JumpPointAPI.JumpDestination dest;
		/**
		 * One day to start, counted down by whatever holds the plan.
		 */
		public float timeLeft = 1f;

		public JumpPlan(JumpPoint point, JumpPointAPI.JumpDestination dest) {
			this.point = point;
			this.dest = dest;
		}
	}
}
