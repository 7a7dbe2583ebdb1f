/*
 * Wraps the personality id string given at construction and returns it unchanged from getId for
 * PersonalityAPI callers.
 */
package com.fs.starfarer.rpg;

import com.fs.starfarer.api.characters.PersonalityAPI;

/**
 * A personality spec, as "steady" or "aggressive": how a person who has it fights.
 */
public class Personality implements PersonalityAPI {
	private String id;

	public Personality(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
}
