package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.ui.ScreenPanel;

/**
 * The grid of the fleet's ships that the fleet tab shows.
 */
public class FleetView extends ScreenPanel {
}
