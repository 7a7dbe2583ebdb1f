/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of the
 * intel items, keeping when the item became visible and whether it has ended.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

public class BaseIntelPlugin implements IntelInfoPlugin {
	private Long playerVisibleTimestamp = null;
	private boolean forceAddNextFrame = false;
	/** Set once the item is over; ended intel is not made visible. */
	protected boolean ended = false;

	/** Queued intel becomes visible once a comm relay is in range. */
	public boolean canMakeVisibleToPlayer(boolean withinCommRange) {
		return withinCommRange;
	}

	public boolean forceAddNextFrame() {
		return forceAddNextFrame;
	}

	public void setForceAddNextFrame(boolean force) {
		forceAddNextFrame = force;
	}

	public boolean isEnded() {
		return ended;
	}

	/** Ended intel is removed. */
	public boolean shouldRemoveIntel() {
		return ended;
	}

	public void notifyPlayerAboutToOpenIntelScreen() {
	}

	public Long getPlayerVisibleTimestamp() {
		return playerVisibleTimestamp;
	}

	public void setPlayerVisibleTimestamp(Long timestamp) {
		playerVisibleTimestamp = timestamp;
	}

	public void reportMadeVisibleToPlayer() {
	}

	public void reportRemovedIntel() {
	}

	public boolean autoAddCampaignMessage() {
		return true;
	}

	public String getCommMessageSound() {
		return null;
	}

	public IntelSortTier getSortTier() {
		return IntelSortTier.TIER_2;
	}

	public String getSortString() {
		return null;
	}

	private Boolean important = null;
	private boolean newFlag = true;

	/** The entry's lines, in the list the mode names. */
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
	}

	public boolean hasLargeDescription() {
		return false;
	}

	public void createLargeDescription(CustomPanelAPI panel, float width, float height) {
	}

	public boolean hasSmallDescription() {
		return true;
	}

	public String getSmallDescriptionTitle() {
		return null;
	}

	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
	}

	/** The entity the map centres on for the intel; null for none. */
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return null;
	}

	public String getIcon() {
		return null;
	}

	public Color getBackgroundGlowColor() {
		return null;
	}

	/** The tags the intel screen files the intel under. */
	public Set<String> getIntelTags(SectorMapAPI map) {
		return new HashSet<String>();
	}

	public boolean isImportant() {
		return important != null && important;
	}

	public void setImportant(Boolean important) {
		this.important = important;
	}

	public boolean canTurnImportantOff() {
		return true;
	}

	public String getImportantIcon() {
		return null;
	}

	public boolean hasImportantButton() {
		return true;
	}

	public FactionAPI getFactionForUIColors() {
		return null;
	}

	public boolean doesButtonHaveConfirmDialog(Object buttonId) {
		return false;
	}

	public float getConfirmationPromptWidth(Object buttonId) {
		return 550f;
	}

	public void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt) {
	}

	public String getConfirmText(Object buttonId) {
		return "Confirm";
	}

	public String getCancelText(Object buttonId) {
		return "Cancel";
	}

	/** A button of the intel was pressed and, if it asks, confirmed. */
	public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
	}

	public void buttonPressCancelled(Object buttonId, IntelUIAPI ui) {
	}

	/** Clicking the entry means it has been seen. */
	public void reportPlayerClickedOn() {
		newFlag = false;
	}

	public boolean isNew() {
		return newFlag;
	}

	public void setNew(boolean isNew) {
		newFlag = isNew;
	}
}
