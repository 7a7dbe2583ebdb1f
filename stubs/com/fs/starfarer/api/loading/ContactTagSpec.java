/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a tag a contact
 * can have, as "military" or "trade", with the name shown for it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public class ContactTagSpec {
	private String id;
	private String name;
	private float sort;

	public ContactTagSpec(String id, String name, float sort) {
		this.id = id;
		this.name = name;
		this.sort = sort;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** Where the tag stands among a contact's tags, lowest first. */
	public float getSort() {
		return sort;
	}
}
