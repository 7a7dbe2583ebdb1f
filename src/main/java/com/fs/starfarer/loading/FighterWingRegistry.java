/*
 * Keeps fighter wing specs in one static map keyed by wing id: register adds a spec and throws on
 * an id already present, getSpec and hasSpec read the map, and clear empties it so loading can
 * fill it again.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FighterWingRegistry {
	private static Map<String, FighterWingSpec> specs = new HashMap();
	
	
	public static void clear() {
		specs.clear();
	}
	
	public static void register(String id, FighterWingSpec spec) {
		if (specs.containsKey(id)) {
			throw new RuntimeException(String.format("Fighter wing spec [%s] already exists", id));
		}
		
		specs.put(id, spec);
	}

	public static FighterWingSpec getSpec(String wingId) {
		return getSpec(wingId, false);
	}
	
	/**
	 * With nullOk false a missing id throws with the id in the message; with nullOk true the map
	 * simply returns null.
	 */
	public static FighterWingSpec getSpec(String wingId, boolean nullOk) {
		if (!nullOk && !specs.containsKey(wingId)) {
			throw new RuntimeException(String.format("Fighter wing spec [%s] not found", wingId));
		}
		return specs.get(wingId);
	}

	public static List<String> getSpecIds() {
		return new ArrayList(specs.keySet());
	}

	public static boolean hasSpec(String id) {
		return specs.containsKey(id);
	}
}
