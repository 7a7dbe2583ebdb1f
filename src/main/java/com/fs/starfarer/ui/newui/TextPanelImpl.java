package com.fs.starfarer.ui.newui;

import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.ui.ScreenPanel;

/**
 * The base of the dialog text panels: a panel of the interface that takes the text and tooltips
 * of the text panel API.
 */
public abstract class TextPanelImpl extends ScreenPanel implements TextPanelAPI {
}
