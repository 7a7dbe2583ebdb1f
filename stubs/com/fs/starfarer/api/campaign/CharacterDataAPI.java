/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the player
 * character's data. Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AdminData;
import com.fs.starfarer.api.characters.PersonAPI;

import java.util.List;

public interface CharacterDataAPI {
	/** Whether the player can install the hull mod. */
	boolean knowsHullMod(String modId);

	/** The player character. */
	PersonAPI getPerson();

	/** The administrators the player has hired. */
	List<AdminData> getAdmins();

	/** Lets the administrator go. */
	void removeAdmin(PersonAPI admin);

	/** The player's memory, after the campaign plugins refresh the facts about the player. */
	MemoryAPI getMemory();

	/** The player's memory as it is. */
	MemoryAPI getMemoryWithoutUpdate();
}
