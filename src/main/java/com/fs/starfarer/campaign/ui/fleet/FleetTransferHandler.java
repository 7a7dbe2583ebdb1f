package com.fs.starfarer.campaign.ui.fleet;

/**
 * Moves ships between the player's fleet and another; the fleet tab hands it out while it is open.
 */
public class FleetTransferHandler {
}
