/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of the
 * intel items, keeping when the item became visible and whether it has ended.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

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
}
