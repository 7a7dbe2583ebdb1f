/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a person's name.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public class FullName {
	public enum Gender {
		MALE,
		FEMALE,
		ANY,
	}

	private String first;
	private String last;
	private Gender gender;

	public FullName(String first, String last, Gender gender) {
		this.first = first;
		this.last = last;
		this.gender = gender;
	}

	public String getFirst() {
		return first;
	}

	public String getLast() {
		return last;
	}

	public Gender getGender() {
		return gender;
	}

	/** First and last name with a space between; just the one there is when the other is empty. */
	public String getFullName() {
		if (last == null || last.isEmpty()) return first;
		if (first == null || first.isEmpty()) return last;
		return first + " " + last;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
