/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

/**
 * A special cargo item: the id of its spec and the data it carries (for a modspec, the hull mod
 * id). Two items with the same id and data are equal, so they share a cargo stack.
 */
public class SpecialItemData {
	private String id;
	private String data;

	public SpecialItemData(String id, String data) {
		this.id = id;
		this.data = data;
	}

	public String getId() {
		return id;
	}

	public String getData() {
		return data;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SpecialItemData)) return false;
		SpecialItemData other = (SpecialItemData) obj;
		return same(id, other.id) && same(data, other.data);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		int result = id == null ? 0 : id.hashCode();
		return 31 * result + (data == null ? 0 : data.hashCode());
	}

	/** The id, and the data after a space when there is any; cargo keys partial amounts by it. */
	@Override
	public String toString() {
		return data == null ? id : id + " " + data;
	}
}
