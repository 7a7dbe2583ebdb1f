/*
 * An event list passed along a frame, with a count of consumptions kept apart from the events' own
 * consumed flags.
 */
package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * What a frame hands to the parts it advances: the input events not yet consumed.
 */
public class AdvanceContext extends ArrayList<InputEvent> {
	private int consumedCount = 0;

	/** Notes that an event was consumed while the events were being walked. */
	public void notifyEventConsumed() {
		consumedCount++;
	}

	public int getConsumedCount() {
		return consumedCount;
	}

	/** Drops the consumed events, so later parts see only the rest. */
	public void clearConsumedEvents() {
		// Removing through the iterator keeps the walk valid. Neither this method nor reset
		// touches what the other clears, so the list and the count must be cleared separately.
		for (Iterator<InputEvent> iter = iterator(); iter.hasNext();) {
			if (iter.next().isConsumed()) iter.remove();
		}
	}

	/** Starts the count of consumed events again. */
	public void reset() {
		consumedCount = 0;
	}
}
