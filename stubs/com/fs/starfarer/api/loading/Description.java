/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the text that
 * describes a thing of the game, by its id and kind.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public class Description {
	/** The kinds of thing a description is for; the same id may have one of each. */
	public static enum Type {
		ASTEROID,
		CUSTOM,
		WEAPON,
		SHIP,
	}

	private String id;
	private Type type;
	private String text1;
	private String text2;

	public Description(String id, Type type, String text1, String text2) {
		this.id = id;
		this.type = type;
		this.text1 = text1;
		this.text2 = text2;
	}

	public String getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	/** The main text. */
	public String getText1() {
		return text1;
	}

	/** The second text, such as a short title; may be null. */
	public String getText2() {
		return text2;
	}

	public boolean hasText2() {
		return text2 != null && !text2.isEmpty();
	}

	/**
	 * Nothing in this stub ever sets text3, so getText3 always gives null. In the game, a
	 * description's third text is read from its descriptions file, along with the others.
	 */
	private String text3;

	/** The third text, such as a ship's short summary; null when it has none. */
	public String getText3() {
		return text3;
	}
}
