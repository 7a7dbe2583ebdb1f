/*
 * Keeps one static map from hull id to HullSpec, which register fills and the lookups read. When
 * HullVariantRegistry.remapWendigo is set, lookups of "wendigo" resolve to the "grendel" entry,
 * and getSpec also maps "wendigo_default_D".
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HullSpecRegistry {
	private static Map<String, HullSpec> specs = new HashMap<String, HullSpec>();

	public static void clear() {
		specs.clear();
	}
	
	/**
	 * Registering an id a second time throws instead of replacing the first spec.
	 */
	public static void register(String shipHullId, HullSpec spec) {
		if (specs.containsKey(shipHullId)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] already exists", shipHullId));
		} else {
			specs.put(shipHullId, spec);
		}
	}

	/**
	 * Unlike getSpecOrNull, a missing id throws a RuntimeException that names it.
	 */
	public static HullSpec getSpec(String wingId) {
		// With remapping on, wendigo ids resolve to the grendel specs
		if (HullVariantRegistry.remapWendigo) {
			if (wingId != null && wingId.equals("wendigo")) wingId = "grendel";
			if (wingId != null && wingId.equals("wendigo_default_D")) wingId = "grendel_default_D";
		}
		if (specs.containsKey(wingId)) {
			return specs.get(wingId);
		} else {
			throw new RuntimeException(String.format("Ship hull spec [%s] not found!", wingId));			
		}
	}

	public static boolean hasSpec(String shipHullId) {
		if (HullVariantRegistry.remapWendigo) {
			if (shipHullId != null && shipHullId.equals("wendigo")) shipHullId = "grendel";
		}
		return specs.containsKey(shipHullId);
	}
	
	public static HullSpec getSpecOrNull(String shipHullId) {
		if (HullVariantRegistry.remapWendigo) {
			if (shipHullId != null && shipHullId.equals("wendigo")) shipHullId = "grendel";
		}
		return specs.get(shipHullId);
	}

	public static Collection<String> getSpecIds() {
		// This is the map's own key set, so later register or removeSpec calls show through it.
		return specs.keySet();
	}

	public static void removeSpec(String id) {
		specs.remove(id);
	}
}
