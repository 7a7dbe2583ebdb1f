/*
 * Keeps an ordered list of contacts without repeats, which addPerson and removePerson maintain.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

/**
 * The people a market lists for the player to contact, in the order they were added.
 */
public class CommDirectory implements DoNotObfuscate {
	private List<PersonAPI> people = new ArrayList<PersonAPI>();

	/** A person already listed is not added again. */
	public void addPerson(PersonAPI person) {
		// contains compares with equals, so adding an equal person again is dropped, and remove
		// then takes out the only copy.
		if (!people.contains(person)) people.add(person);
	}

	public void removePerson(PersonAPI person) {
		people.remove(person);
	}
}
