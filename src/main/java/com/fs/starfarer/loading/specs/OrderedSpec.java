package com.fs.starfarer.loading.specs;

/**
 * A spec listed in a fixed order, lowest sort order first.
 */
public interface OrderedSpec {
	int getSortOrder();
}
