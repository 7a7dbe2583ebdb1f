/*
 * Orders skill effect entries by their order value, lowest first, and breaks ties by the display
 * name of the hull mod spec stored under each entry's skill id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullModSpec;

import java.util.Comparator;

class SkillEffectComparator implements Comparator<SkillSpec.EffectEntry> {
	final SkillSpec.SkillEffectSpec spec;
	SkillEffectComparator(SkillSpec.SkillEffectSpec spec) {
		this.spec = spec;
	}

	@Override
	public int compare(SkillSpec.EffectEntry o1, SkillSpec.EffectEntry o2) {
		int diff = o1.order - o2.order;
		if (diff != 0) return diff;
				
		HullModSpec hm1 = SpecStore.getSpec(HullModSpec.class, o1.skillId);
		HullModSpec hm2 = SpecStore.getSpec(HullModSpec.class, o2.skillId);
		return hm1.getDisplayName().compareTo(hm2.getDisplayName());
	}
}
