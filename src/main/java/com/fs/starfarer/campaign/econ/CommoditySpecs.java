/*
 * Reads commodity specs from the spec store: all of them as a map, rebuilt from the store's ids on
 * each call, or one by id.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded commodity specs, as the economy reads them.
 */
public class CommoditySpecs {

	/** Every commodity spec by id, in load order; a new map on each call. */
	public static Map<String, CommoditySpec> getSpecMap() {
		// Entries follow the store's id order, and since the map is new, callers may change it
		// freely.
		Map<String, CommoditySpec> result = new LinkedHashMap<String, CommoditySpec>();
		for (String id : SpecStore.getSpecIds(CommoditySpec.class)) {
			result.put(id, SpecStore.getSpec(CommoditySpec.class, id));
		}
		return result;
	}

	/** The spec with the id, or null. */
	public static CommoditySpec getSpec(String id) {
		return SpecStore.getSpec(CommoditySpec.class, id);
	}
}
