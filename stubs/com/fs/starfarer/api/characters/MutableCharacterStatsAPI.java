/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a character's
 * stats and skills, and the level of one skill. Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SkillSpec;

public interface MutableCharacterStatsAPI {
	/** A skill a character has and at what level. */
	interface SkillLevelAPI {
		SkillSpec getSkill();
	}

	int getLevel();

	long getXP();

	/** Adds the XP, telling the player through the panel (or a message) when asked to. */
	void addXP(long xp, TextPanelAPI text, boolean printToPlayer);

	/** How much of the bonus XP pool a gain of the XP would use. */
	long getBonusXPUsed(long xp);

	int getStoryPoints();

	/**
	 * Spends story points; the bonus XP mult decides how much bonus XP that gives, the panel (or a
	 * message) tells the player, the log message goes to the playthrough log.
	 */
	void spendStoryPoints(int amount, boolean showMessage, TextPanelAPI text, boolean showAsMessage,
			float bonusXPMult, String logMessage);

	/** Whether spending story points only grants the bonus XP and keeps the points. */
	void setOnlyAddBonusXPDoNotSpendStoryPoints(boolean onlyAddBonusXPDoNotSpendStoryPoints);

	/** The fleet the character commands; null when none. */
	CampaignFleetAPI getFleet();

	/** Stats and bonuses made on request by id. */
	DynamicStatsAPI getDynamic();

	MutableStat getOfficerNumber();

	MutableStat getAdminNumber();

	/** The command points the character starts a battle with. */
	MutableStat getCommandPoints();

	MutableStat getWeaponOPCostMult();

	StatBonus getSmallWeaponOPCost();

	StatBonus getMediumWeaponOPCost();

	StatBonus getLargeWeaponOPCost();

	StatBonus getShipOrdnancePointBonus();

	/** Takes off and puts back the effects of the skills on the stats, and on the player's colonies. */
	void refreshCharacterStatsEffects();

	/** The same, with or without the player's colonies. */
	void refreshCharacterStatsEffects(boolean applyOutpostEffects);

	/** Puts back the effects of the skills on a colony the character governs. */
	void refreshGovernedOutpostEffects(MarketAPI market);

	/** Puts back the effects of the skills on a colony of the player's. */
	void refreshAllOutpostsEffects(MarketAPI market);

	/** Puts the effects of the skills that work on every ship of the fleet on the ship. */
	void applyFleetwideToShip(Ship ship);

	/** Takes those effects off the ship. */
	void unapplyFleetwideToShip(Ship ship);

	/** Puts the part of those effects that works on a built ship on the ship. */
	void applyFleetwideAfterShipCreationToShip(Ship ship);

	/** Takes that part off the ship. */
	void unapplyFleetwideAfterShipCreationToShip(Ship ship);
}
