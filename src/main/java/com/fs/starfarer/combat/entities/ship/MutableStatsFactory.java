/*
 * Builds stats for a variant through a static factory that creates an instance and fills it with
 * the inherited initFrom before returning it.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.ShipVariantAPI;

/**
 * Stats made straight from a variant's hull, outside any ship or fleet, for working out values
 * such as ordnance point costs under the variant's hull mods.
 */
public class MutableStatsFactory extends MutableShipStats {
	public static MutableStatsFactory create(ShipVariantAPI variant) {
		// initFrom runs on the fresh instance before it is returned, so callers never get stats
		// that have not been filled from the variant.
		MutableStatsFactory stats = new MutableStatsFactory();
		stats.initFrom(variant);
		return stats;
	}
}
