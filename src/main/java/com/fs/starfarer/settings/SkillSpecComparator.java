/*
 * Orders skill ids by looking up each SkillSpec and comparing its order, then its name when the
 * orders are equal.
 */
package com.fs.starfarer.settings;

import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;

import java.util.Comparator;

class SkillSpecComparator implements Comparator<String> {
	@Override
	public int compare(String id1, String id2) {
		SkillSpec spec1 = SpecStore.getSpec(
				SkillSpec.class, id1);
		SkillSpec spec2 = SpecStore.getSpec(
				SkillSpec.class, id2);
		
		if (spec1.getOrder() != spec2.getOrder()) {
			// Signum reduces the difference to -1, 0 or 1 before the int cast, so a nonzero
			// difference below 1 can't be cast down to 0.
			return (int) Math.signum(spec1.getOrder() - spec2.getOrder());
		} else {
			// When both order and name match, the result is 0.
			return spec1.getName().compareTo(spec2.getName());
		}
	}
}
