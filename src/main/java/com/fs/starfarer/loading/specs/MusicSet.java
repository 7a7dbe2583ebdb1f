/*
 * Groups music specs under one id and picks one at random by weight, with an option to avoid
 * repeating a given spec. Specs are added one at a time through add before any pick.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.loading.MusicSpec;

public class MusicSet {

	private String id;
	private WeightedRandomPicker<MusicSpec> picker;
	
	public MusicSet(String id) {
		picker = new WeightedRandomPicker<MusicSpec>();
		this.id = id;
	}
	
	public MusicSpec pick() {
		return picker.pick();
	}
	
	public MusicSpec pickOtherThan(MusicSpec other) {
		// With zero or one item there is no alternative to choose, so the plain pick result is
		// returned, even if it equals other.
		if (picker.getItems().size() <= 1) return picker.pick();
		
		MusicSpec m = null;
		while (((m = picker.pick()) != null) && (m == other)) ;
		return m;
	}
	
	public void add(MusicSpec spec) {
		picker.add(spec);
	}

	public String getId() {
		return id;
	}

	public WeightedRandomPicker<MusicSpec> getPicker() {
		return picker;
	}
	
}
