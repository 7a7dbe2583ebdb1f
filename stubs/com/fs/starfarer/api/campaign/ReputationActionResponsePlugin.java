/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a plugin that
 * decides how the player's standing changes after an action. The sector's generic plugin manager
 * picks it by its priority for the action.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.campaign.GenericPlugin;

public interface ReputationActionResponsePlugin extends GenericPlugin {
	/** How much the standing changed. */
	public static class ReputationAdjustmentResult {
		public float delta;

		public ReputationAdjustmentResult(float delta) {
			this.delta = delta;
		}
	}

	/** Applies the action to the player's standing with the faction. */
	ReputationAdjustmentResult handlePlayerReputationAction(Object action, String factionId);

	/** Applies the action to the player's standing with the person. */
	ReputationAdjustmentResult handlePlayerReputationAction(Object action, PersonAPI person);
}
