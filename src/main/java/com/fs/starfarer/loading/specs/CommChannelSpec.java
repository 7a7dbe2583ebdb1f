/*
 * Holds a channel's id and logo exactly as the constructor is given them; nothing in the class
 * changes them later.
 */
package com.fs.starfarer.loading.specs;

/**
 * A channel comm messages come over, by id, with the logo shown beside its messages; null for
 * none.
 */
public class CommChannelSpec {
	private String id;
	private String logo;

	public CommChannelSpec(String id, String logo) {
		this.id = id;
		this.logo = logo;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}
}
