/*
 * A screen panel subclass that adds no members or behavior.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.ui.ScreenPanel;

public class EmptyCommsPanel extends ScreenPanel {
}
