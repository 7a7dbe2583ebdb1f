/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the part of a
 * modular fleet AI that turns the current assignment into travel and targets.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.TimeoutTracker;

public interface StrategicModulePlugin {
	/** Works on the current assignment; the amount is in days. */
	void advance(float days);

	/** Entities the fleet must leave alone, each for a while. */
	TimeoutTracker<SectorEntityToken> getDoNotAttack();

	boolean isAllowedToEngage(SectorEntityToken token);

	boolean isAllowedToEvade(SectorEntityToken token);

	/** Drops fuel, personnel and cargo the fleet has no room for. */
	void dumpExcessCargoIfNeeded();
}
