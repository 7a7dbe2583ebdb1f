/*
 * Stand-in for the game's modding API (outside code, not served by any registry): items kept for
 * a while each, dropped when their time runs out.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeoutTracker<T> {
	private Map<T, Float> remaining = new LinkedHashMap<T, Float>();

	/** Counts every item's time down; items whose time is used up are dropped. */
	public void advance(float amount) {
		for (Iterator<Map.Entry<T, Float>> iter = remaining.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<T, Float> entry = iter.next();
			entry.setValue(entry.getValue() - amount);
			if (entry.getValue() <= 0) {
				iter.remove();
			}
		}
	}

	/** Keeps the item for the time; an item already kept has the time added to what it has left. */
	public void add(T item, float time) {
		Float left = remaining.get(item);
		remaining.put(item, (left == null ? 0f : left) + time);
	}

	/** Keeps the item for exactly the time, whatever it had left. */
	public void set(T item, float time) {
		remaining.put(item, time);
	}

	public void remove(T item) {
		remaining.remove(item);
	}

	public boolean contains(T item) {
		return remaining.containsKey(item);
	}

	/** Time the item has left; 0 when it is not kept. */
	public float getRemaining(T item) {
		Float left = remaining.get(item);
		return left == null ? 0f : left;
	}

	/** A copy of the items, in the order they were first kept. */
	public List<T> getItems() {
		return new ArrayList<T>(remaining.keySet());
	}

	public void clear() {
		remaining.clear();
	}
}
