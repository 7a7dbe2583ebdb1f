/*
 * Stand-in for the game's modding API (outside code, not served by any registry): one entry of a
 * fleet's assignment queue.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public interface FleetAssignmentDataAPI {
	FleetAssignment getAssignment();

	/** The entity the assignment is about; null for an assignment with no target. */
	SectorEntityToken getTarget();
}
