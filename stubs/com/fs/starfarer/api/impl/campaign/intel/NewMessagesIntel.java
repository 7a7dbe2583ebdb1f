/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the one message
 * that stands for new intel added without a message of its own.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.intel;

public class NewMessagesIntel extends BaseIntelPlugin {
	private int numMessages;

	/** The message is only announced, never kept as intel. */
	public NewMessagesIntel(int numMessages) {
		this.numMessages = numMessages;
		ended = true;
	}

	/** How many items of intel came in silently. */
	public int getNumMessages() {
		return numMessages;
	}
}
