/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a mutable stat
 * whose flat modifications may be temporary, each removed once its time runs out.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStatWithTempMods extends MutableStat {
	/** Time left of each temporary modification, by source id. */
	private Map<String, Float> timeLeft = new LinkedHashMap<String, Float>();

	public MutableStatWithTempMods(float baseValue) {
		super(baseValue);
	}

	/**
	 * A flat modification that lasts the given time; a new one from the same source replaces the
	 * old one and its time.
	 */
	public void addTemporaryModFlat(float duration, String source, String desc, float value) {
		modifyFlat(source, value, desc);
		timeLeft.put(source, duration);
	}

	/** Counts down the temporary modifications and removes those whose time has run out. */
	public void advance(float amount) {
		for (Iterator<Map.Entry<String, Float>> iter = timeLeft.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Float> entry = iter.next();
			float left = entry.getValue() - amount;
			if (left <= 0) {
				unmodifyFlat(entry.getKey());
				iter.remove();
			} else {
				entry.setValue(left);
			}
		}
	}
}
