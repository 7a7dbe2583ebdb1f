package com.fs.starfarer.loading;

import com.fs.starfarer.api.util.WeightedRandomPicker;

/**
 * A faction's spec: among other things, the name categories its people are named from.
 */
public class FactionSpec {
	private String id;
	private WeightedRandomPicker<String> nameCategories = new WeightedRandomPicker<String>();

	public FactionSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public WeightedRandomPicker<String> getNameCategories() {
		return nameCategories;
	}

	private WeightedRandomPicker<String> shipNameSources = new WeightedRandomPicker<String>();

	/** The ship name groups its ships are named from, with their weights. */
	public WeightedRandomPicker<String> getShipNameSources() {
		return shipNameSources;
	}
}
