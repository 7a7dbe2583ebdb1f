/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a script
 * registered with the sector is told about the campaign's events.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.EngagementResultAPI;

public interface CampaignEventListener {
	/** Why a fleet left the sector. */
	public static enum FleetDespawnReason {
		NO_REASON_PROVIDED,
		REACHED_DESTINATION,
		DESTROYED_BY_BATTLE,
	}

	void reportPlayerOpenedMarket(MarketAPI market);

	void reportPlayerClosedMarket(MarketAPI market);

	/** The market was opened and its cargo brought up to date. */
	void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market);

	void reportPlayerMarketTransaction(PlayerMarketTransaction transaction);

	void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle);

	void reportBattleFinished(CampaignFleetAPI primaryWinner, BattleAPI battle);

	void reportPlayerEngagement(EngagementResultAPI result);

	void reportEncounterLootGenerated(FleetEncounterContextPlugin plugin, CargoAPI loot);

	/** The param is what the reason refers to, such as the destination reached; may be null. */
	void reportFleetDespawned(CampaignFleetAPI fleet, FleetDespawnReason reason, Object param);

	void reportFleetSpawned(CampaignFleetAPI fleet);

	void reportFleetReachedEntity(CampaignFleetAPI fleet, SectorEntityToken entity);

	/** The fleet has finished a jump from the jump point to the destination. */
	void reportFleetJumped(CampaignFleetAPI fleet, SectorEntityToken from, JumpPointAPI.JumpDestination to);

	void reportShownInteractionDialog(InteractionDialogAPI dialog);

	void reportPlayerReputationChange(String faction, float delta);

	void reportPlayerReputationChange(PersonAPI person, float delta);

	void reportPlayerActivatedAbility(AbilityPlugin ability, Object param);

	void reportPlayerDeactivatedAbility(AbilityPlugin ability, Object param);

	void reportPlayerDumpedCargo(CargoAPI cargo);

	void reportPlayerDidNotTakeCargo(CargoAPI cargo);

	void reportEconomyTick(int iterIndex);

	void reportEconomyMonthEnd();
}
