package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Where a ship is being refitted.
 */
public interface RefitContext {
	/** The station or planet the fleet is docked with; null for a refit in the field. */
	SectorEntityToken getOtherEntity();
}
