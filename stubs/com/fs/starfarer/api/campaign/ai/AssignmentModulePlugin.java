/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the part of a
 * modular fleet AI that keeps the queue of assignments.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.List;

public interface AssignmentModulePlugin {
	/** Advances the current assignment; the amount is in days. */
	void advance(float days);

	/** The head of the queue, or null when it is empty. */
	FleetAssignmentDataAPI getCurrentAssignment();

	List<FleetAssignmentDataAPI> getAssignmentsCopy();

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays,
			String actionText, boolean addTimeToNext, Script onStart, Script onCompletion);

	void addAssignment(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);

	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, String actionText, Script onCompletion);

	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float maxDurationInDays, Script onCompletion);

	boolean isCurrentAssignment(FleetAssignment assignment);

	void removeFirstAssignmentIfItIs(FleetAssignment assignment);

	void removeFirstAssignment();

	void removeAssignment(FleetAssignmentDataAPI data);

	void clearAssignments();
}
