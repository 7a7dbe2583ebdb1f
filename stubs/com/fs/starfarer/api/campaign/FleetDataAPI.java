/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface FleetDataAPI {
	void syncIfNeeded();

	List<FleetMemberAPI> getMembersListCopy();

	void addFleetMember(FleetMemberAPI member);

	/** The members, without empty slots. */
	List<? extends FleetMemberAPI> getMembers();

	/** The burn level the fleet travels at. */
	float getBurnLevel();

	List<? extends OfficerDataAPI> getOfficers();

	List<OfficerDataAPI> getOfficersCopy();
}
