/*
 * Stand-in for the game's modding API (outside code, not served by any registry): flags a ship's
 * AI raises for a while, some with data, that its parts read.
 */
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public class ShipwideAIFlags {
	public static enum AIFlags {
		BACK_OFF,
		BACKING_OFF,
		DO_NOT_BACK_OFF,
		RUN_QUICKLY,
		MOVEMENT_DEST,
		MOVEMENT_DEST_WHILE_SIDETRACKED,
		MANEUVER_TARGET,
		MANEUVER_RANGE_FROM_TARGET,
		MAINTAINING_STRIKE_RANGE,
		ESCORT_OTHER_SHIP,
		CAMP_LOCATION,
		PREFER_LEFT_BROADSIDE,
		PREFER_RIGHT_BROADSIDE,
		FINISHED_SPREADING,
		IGNORES_ORDERS,
		DRONE_MOTHERSHIP,
		DO_NOT_USE_FLUX,
		DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS,
	}

	private Map<AIFlags, Float> timeLeft = new EnumMap<AIFlags, Float>(AIFlags.class);
	private Map<AIFlags, Object> data = new EnumMap<AIFlags, Object>(AIFlags.class);

	/** Raises the flag for the time, keeping any data it had. */
	public void setFlag(AIFlags flag, float duration) {
		timeLeft.put(flag, duration);
	}

	public void setFlag(AIFlags flag, float duration, Object custom) {
		timeLeft.put(flag, duration);
		data.put(flag, custom);
	}

	public void unsetFlag(AIFlags flag) {
		timeLeft.remove(flag);
		data.remove(flag);
	}

	public boolean hasFlag(AIFlags flag) {
		return timeLeft.containsKey(flag);
	}

	/** The flag's data, or null when it is down. */
	public Object getCustom(AIFlags flag) {
		return hasFlag(flag) ? data.get(flag) : null;
	}

	/** Flags whose time has run out go down. */
	public void advance(float amount) {
		for (Iterator<Map.Entry<AIFlags, Float>> iter = timeLeft.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<AIFlags, Float> entry = iter.next();
			entry.setValue(entry.getValue() - amount);
			if (entry.getValue() <= 0) {
				data.remove(entry.getKey());
				iter.remove();
			}
		}
	}
}
