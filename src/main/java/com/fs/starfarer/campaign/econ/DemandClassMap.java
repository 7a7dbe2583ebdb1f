/*
 * Scans every commodity spec for those in a given demand class and picks the one that represents
 * the class.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.loading.CommoditySpec;

/**
 * Maps a demand class to the commodity that stands for it.
 */
public class DemandClassMap {

	/**
	 * The primary commodity of the class, else the first commodity of the class in load order;
	 * null when no commodity has the class.
	 */
	public static CommoditySpec getBaseCommodity(String demandClass) {
		CommoditySpec first = null;
		for (CommoditySpec spec : CommoditySpecs.getSpecMap().values()) {
			if (!spec.getDemandClass().equals(demandClass)) continue;
			// A primary spec ends the scan at once; until one is found, the first match is kept as
			// the fallback.
			if (spec.isPrimary()) return spec;
			if (first == null) first = spec;
		}
		return first;
	}
}
