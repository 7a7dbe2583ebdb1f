/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the one message
 * that stands for new intel added without a message of its own.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public class NewMessagesIntel implements IntelInfoPlugin {
	private int numMessages;
	private Long timestamp = null;
	private boolean forceAdd = false;

	public NewMessagesIntel(int numMessages) {
		this.numMessages = numMessages;
	}

	/** How many items of intel came in silently. */
	public int getNumMessages() {
		return numMessages;
	}

	public boolean canMakeVisibleToPlayer(boolean withinCommRange) {
		return true;
	}

	public boolean forceAddNextFrame() {
		return forceAdd;
	}

	public void setForceAddNextFrame(boolean force) {
		forceAdd = force;
	}

	/** The message is only shown, never kept as intel. */
	public boolean isEnded() {
		return true;
	}

	public boolean shouldRemoveIntel() {
		return true;
	}

	public void notifyPlayerAboutToOpenIntelScreen() {
	}

	public Long getPlayerVisibleTimestamp() {
		return timestamp;
	}

	public void setPlayerVisibleTimestamp(Long timestamp) {
		this.timestamp = timestamp;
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
}
