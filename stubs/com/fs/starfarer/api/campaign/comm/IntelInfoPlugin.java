/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an item of
 * intel.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

public interface IntelInfoPlugin {
	/** Intel sorts by tier first, lower ordinals first. */
	public static enum IntelSortTier {
		TIER_0,
		TIER_1,
		TIER_2,
	}

	/** Whether queued intel may now become visible, given whether a comm relay is in range. */
	boolean canMakeVisibleToPlayer(boolean withinCommRange);

	/** Queued intel that becomes visible on the next frame whatever the range. */
	boolean forceAddNextFrame();

	void setForceAddNextFrame(boolean force);

	boolean isEnded();

	boolean shouldRemoveIntel();

	void notifyPlayerAboutToOpenIntelScreen();

	/** When the intel became visible, in campaign clock time; null if it has not. */
	Long getPlayerVisibleTimestamp();

	void setPlayerVisibleTimestamp(Long timestamp);

	void reportMadeVisibleToPlayer();

	void reportRemovedIntel();

	/** Whether a campaign message announces the intel when it becomes visible. */
	boolean autoAddCampaignMessage();

	/** The sound played when the intel is announced, or null. */
	String getCommMessageSound();

	IntelSortTier getSortTier();

	/** Orders intel within a tier; null sorts after any string. */
	String getSortString();

	/** Where the intel's entry is shown: the intel screen's list or the campaign's messages. */
	public static enum ListInfoMode {
		INTEL,
		MESSAGES,
	}

	/** An arrow the intel draws on the sector map. */
	public static class ArrowData {
	}
}
