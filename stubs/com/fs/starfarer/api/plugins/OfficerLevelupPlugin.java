/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how officers
 * level up and which skills they are offered.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.characters.PersonAPI;

import java.util.List;
import java.util.Random;

public interface OfficerLevelupPlugin {
	/** The highest level the officer can reach. */
	int getMaxLevel(PersonAPI person);

	/** The XP an officer needs in all to be at the level. */
	long getXPForLevel(int level);

	/** The ids of the skills offered to the officer for the next level; random may be null. */
	List<String> pickLevelupSkills(PersonAPI person, Random random);
}
