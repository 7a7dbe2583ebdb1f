/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

public interface CampaignFleetAIAPI {
	public static enum ActionType {
		CANCEL,
		HOSTILE,
	}
	public static class BoardingActionDecision {
	}
	public static enum EncounterOption {
		DISENGAGE,
		ENGAGE,
		HOLD,
		HOLD_VS_STRONGER,
	}
	public static enum InitialBoardingResponse {
		ENGAGE,
		LET_IT_GO,
	}
	public static enum PursuitOption {
		HARRY,
		LET_THEM_GO,
		PURSUE,
	}
}
