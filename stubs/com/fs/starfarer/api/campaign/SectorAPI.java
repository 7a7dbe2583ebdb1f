/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.campaign.econ.EconomyAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventManagerAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.campaign.CampaignUIPersistentData;
import com.fs.starfarer.rpg.ImportantPeople;

import java.awt.Color;
import java.util.List;

public interface SectorAPI {
	CampaignFleetAPI getPlayerFleet();

	/** A seed fixed for the player's current battle, so its random outcomes repeat. */
	long getPlayerBattleSeed();

	/** The player character's data. */
	CharacterDataAPI getCharacterData();

	/** The player character's skills and stats. */
	MutableCharacterStatsAPI getPlayerStats();

	PersonAPI getPlayerPerson();

	/** The campaign's interface; never null. */
	CampaignUIAPI getCampaignUI();

	/** The interface's own saved state. */
	CampaignUIPersistentData getUIData();

	EconomyAPI getEconomy();

	CampaignClock getClock();

	/** What the player's view shows of the sector. */
	ViewportAPI getViewport();

	/** The location the player is in. */
	LocationAPI getCurrentLocation();

	/** Tells the location's listeners when it is a different one. */
	void setCurrentLocation(LocationAPI location);

	LocationAPI getHyperspace();

	/** The star system by its id, or by its base name; the case is ignored. */
	StarSystemAPI getStarSystem(String name);

	/** Any entity in the sector, by its id; null when there is none. */
	SectorEntityToken getEntityById(String id);

	List<FactionAPI> getAllFactions();

	FactionAPI getFaction(String factionId);

	FactionAPI getPlayerFaction();

	/** Sends a ping of the spec with that id out from the entity. */
	EveryFrameScript addPing(SectorEntityToken entity, String pingId);

	/** The same, drawn in the colour. */
	EveryFrameScript addPing(SectorEntityToken entity, String pingId, Color color);

	/** Moves the fleet through the jump point (or, with none, from where it is) to the destination. */
	void doHyperspaceTransition(CampaignFleetAPI fleet, SectorEntityToken jumpLocation, JumpPointAPI.JumpDestination dest);

	boolean isPaused();

	/** Whether the sector is being built. */
	boolean isInSectorGen();

	/** Whether time is being run fast, every location each frame. */
	boolean isInFastAdvance();

	CampaignEventManagerAPI getEventManager();

	IntelManagerAPI getIntelManager();

	IntelDataAPI getIntel();

	ImportantPeople getImportantPeople();

	GenericPluginManagerAPI getGenericPlugins();

	ListenerManagerAPI getListenerManager();

	/** What picks the plugins that mods supply. */
	PluginPickerAPI getPluginPicker();

	/** The sector's memory, after the plugins have set their facts in it. */
	MemoryAPI getMemory();

	/** The sector's memory as it is. */
	MemoryAPI getMemoryWithoutUpdate();

	RulesAPI getRules();

	/** Tells the listeners that a battle took place. */
	void reportBattleOccurred(CampaignFleetAPI primaryWinner, BattleAPI battle);

	/** Tells the listeners that a battle has ended. */
	void reportBattleFinished(CampaignFleetAPI primaryWinner, BattleAPI battle);

	/** Tells the listeners that the economy has stepped. */
	void reportEconomyTick(int iterIndex);

	/** Tells the listeners that the economy's month has ended. */
	void reportEconomyMonthEnd();

	/** The difficulty the game was started at, such as "easy" or "normal". */
	String getDifficulty();

	List<StarSystemAPI> getStarSystems();
}
