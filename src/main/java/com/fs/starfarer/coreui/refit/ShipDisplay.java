package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.ui.ScreenPanel;

/**
 * The refit screen's view of the ship being fitted.
 */
public class ShipDisplay extends ScreenPanel {
}
