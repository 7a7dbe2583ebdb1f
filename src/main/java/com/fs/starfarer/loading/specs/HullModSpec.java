package com.fs.starfarer.loading.specs;

/**
 * A hull modification's spec.
 */
public class HullModSpec {
	private String id;
	private String displayName;
	private String spriteName;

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

	/** The path of the hull mod's icon. */
	public String getSpriteName() {
		return spriteName;
	}

	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}
}
