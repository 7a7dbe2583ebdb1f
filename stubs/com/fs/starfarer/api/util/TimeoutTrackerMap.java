/*
 * Stand-in for the game's modding API (outside code, not served by any registry): items kept by
 * key for a while, dropped when their time runs out.
 */
package com.fs.starfarer.api.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimeoutTrackerMap<K, V> {
	private Map<K, V> items = new HashMap<K, V>();
	private Map<K, Float> remaining = new HashMap<K, Float>();

	/** Adding a key again adds the time to what it has left, up to the maximum. */
	public void add(K key, V item, float time, float maxTime) {
		Float left = remaining.get(key);
		float total = (left == null ? 0f : left) + time;
		items.put(key, item);
		remaining.put(key, Math.min(total, maxTime));
	}

	public void advance(float amount) {
		for (Iterator<Map.Entry<K, Float>> iter = remaining.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<K, Float> entry = iter.next();
			entry.setValue(entry.getValue() - amount);
			if (entry.getValue() <= 0) {
				items.remove(entry.getKey());
				iter.remove();
			}
		}
	}

	public boolean contains(K key) {
		return items.containsKey(key);
	}

	public V getItem(K key) {
		return items.get(key);
	}
}
