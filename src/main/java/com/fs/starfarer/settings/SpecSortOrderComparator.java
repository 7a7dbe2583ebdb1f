/*
 * Orders spec ids by the sort order of their OrderedSpec, looked up by id, and treats equal sort
 * orders as equal, so a stable sort keeps their incoming order.
 */
package com.fs.starfarer.settings;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.OrderedSpec;

import java.util.Comparator;

class SpecSortOrderComparator implements Comparator<String> {
	@Override
	public int compare(String id1, String id2) {
		OrderedSpec spec1 = 
			SpecStore.getSpec(
				OrderedSpec.class, id1);
		OrderedSpec spec2 = 
			SpecStore.getSpec(
				OrderedSpec.class, id2);
		// The difference is returned as is, so its sign alone carries the ordering.
		if (spec1.getSortOrder() != spec2.getSortOrder())
			return spec1.getSortOrder() - spec2.getSortOrder();
		else return 0;
	}
}
