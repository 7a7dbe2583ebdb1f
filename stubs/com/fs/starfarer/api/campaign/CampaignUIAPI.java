/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the campaign's
 * interface as scripts see it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.HintPanelAPI;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.campaign.ui.MessageDisplay;

import java.util.List;

public interface CampaignUIAPI {
	/** Opens the dialog for the entity; false when one cannot be shown now. */
	boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken interactionTarget);

	/** The dialog being shown; null when none. */
	InteractionDialogAPI getCurrentInteractionDialog();

	void showCoreUITab(CoreUITabId tab);

	/** Opens the tab, handing it the parameter. */
	void showCoreUITab(CoreUITabId tab, Object param);

	/** Adds the intel item to the message list. */
	void addMessage(IntelInfoPlugin message);

	void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action);

	void addMessage(IntelInfoPlugin message, CommMessageAPI.MessageClickAction action, Object actionParam);

	/** The one-line messages along the bottom of the screen. */
	MessageDisplay getMessageDisplay();

	/** How far the map is zoomed out; 1 is the normal view. */
	float getZoomFactor();

	/** Centres the view on the player fleet again. */
	void resetViewOffset();

	/** The fader the interface fades in and out by. */
	FaderUtil getSharedFader();

	List<String> getAvailableHullModIds();

	boolean isHullModAvailable(String id);

	HintPanelAPI getHintPanel();

	/** Whether the fuel range circle is left out this frame. */
	boolean isSuppressFuelRangeRenderingOneFrame();

	/** How many intel icons the map shows at most. */
	int getMaxIntelMapIcons();
}
