/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.campaign.fleet.CREvent;

import java.util.List;

public interface RepairTrackerAPI {
	float getMaxCR();

	float getCR();

	void setCR(float cr);

	List<CREvent> getRecentEvents();

	boolean isMothballed();

	void setCrashMothballed(boolean crashMothballed);
}
