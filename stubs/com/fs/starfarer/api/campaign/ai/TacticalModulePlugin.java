/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the part of a
 * modular fleet AI that picks targets, flees or keeps contact, and decides in encounters.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.ActionType;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.BoardingActionDecision;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.EncounterOption;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.InitialBoardingResponse;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.PursuitOption;
import com.fs.starfarer.api.fleet.CrewCompositionAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public interface TacticalModulePlugin {
	/** Looks at the fleets around and steers; the amount is in days. */
	void advance(float days);

	boolean isMaintainingContact();

	boolean isFleeing();

	/** Drops the target and has it picked again at the next look around. */
	void forceTargetReEval();

	SectorEntityToken getTarget();

	void setTarget(SectorEntityToken target);

	SectorEntityToken getPriorityTarget();

	SectorEntityToken getLargestEnemy();

	/** True while the fleet has a target, or flees from or shadows an enemy. */
	boolean isBusy();

	boolean isStandingDown();

	/** Days spent chasing the current target. */
	float getPursuitDays();

	/** Null clears it; the destination lapses after the duration. */
	void setTravelDestination(Vector2f loc, float duration);

	/** Null clears it; the target lapses after the duration. */
	void setPriorityTarget(SectorEntityToken priorityTarget, float duration, boolean followMode);

	boolean isHostileTo(CampaignFleetAPI other);

	void performCrashMothballingPriorToEscape(FleetEncounterContextPlugin ctx, CampaignFleetAPI other);

	boolean wantsToJoin(BattleAPI battle, boolean defaultToDecline);

	EncounterOption pickEncounterOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other);

	EncounterOption pickEncounterOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other, boolean ignoreForcedHostilityAndPlayerRules);

	PursuitOption pickPursuitOption(FleetEncounterContextPlugin ctx, CampaignFleetAPI other);

	BoardingActionDecision makeBoardingDecision(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CrewCompositionAPI playerCrew);

	InitialBoardingResponse pickBoardingResponse(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CampaignFleetAPI other);

	List<FleetMemberAPI> pickBoardingTaskForce(FleetEncounterContextPlugin ctx, FleetMemberAPI ship, CampaignFleetAPI other);

	/** Another entity acted near this fleet; the memory key marks the fleet's answer. */
	void reportNearbyAction(ActionType action, SectorEntityToken actor, SectorEntityToken target, String memoryKey);

	void notifyInteractedWith(CampaignFleetAPI fleet);
}
