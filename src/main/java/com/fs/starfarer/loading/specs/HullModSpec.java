package com.fs.starfarer.loading.specs;

/**
 * A hull modification's spec.
 */
public class HullModSpec {
	private String id;
	private String displayName;

	public HullModSpec(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
