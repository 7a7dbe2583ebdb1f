/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the AI that
 * steers a campaign fleet and answers for it in encounters.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface CampaignFleetAIAPI {
	/** What another fleet did near this one. */
	public static enum ActionType {
		CANCEL,
		HOSTILE,
	}

	/** The AI's answer to a boarding attempt. */
	public static class BoardingActionDecision {
	}

	/** How the fleet means to meet another fleet. */
	public static enum EncounterOption {
		DISENGAGE,
		ENGAGE,
		HOLD,
		HOLD_VS_STRONGER,
	}

	/** The first answer to a ship of the fleet being boarded. */
	public static enum InitialBoardingResponse {
		ENGAGE,
		LET_IT_GO,
	}

	/** What the fleet does when the other side disengages. */
	public static enum PursuitOption {
		HARRY,
		LET_THEM_GO,
		PURSUE,
	}

	/** Runs the AI for the frame; the amount is in seconds. */
	void advance(float amount);

	/** The head of the fleet's assignment queue, or null. */
	FleetAssignmentDataAPI getCurrentAssignment();

	boolean isFleeing();

	boolean isHostileTo(CampaignFleetAPI other);

	/** Called when the other fleet starts an encounter with this one. */
	void notifyInteractedWith(CampaignFleetAPI other);

	/** Whether the fleet would join the battle, on the side it would pick. */
	boolean wantsToJoin(BattleAPI battle, boolean defaultToDecline);
}
