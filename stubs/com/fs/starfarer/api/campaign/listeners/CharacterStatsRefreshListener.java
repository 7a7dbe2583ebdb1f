/*
 * Stand-in for the game's modding API (outside code, not served by any registry): told when the
 * player character's skill effects are taken off and put back.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

public interface CharacterStatsRefreshListener {
	/** The effects are about to be taken off and put back. */
	void reportAboutToRefreshCharacterStatEffects();

	/** The effects have been put back. */
	void reportRefreshedCharacterStatEffects();
}
