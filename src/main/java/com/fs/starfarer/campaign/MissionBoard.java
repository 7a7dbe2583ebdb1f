/*
 * Tracks which campaign entities each mission plugin is offered at, using one MissionAvailability
 * record per plugin that holds a set of entities. Records are created lazily: making a mission
 * available or unavailable looks up its record by identity and adds a new one if none exists.
 * advance ticks every registered mission unless the sector is paused. Removal by id drops the
 * first matching record and can also call the plugin's cleanup.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignMissionPlugin;
import com.fs.starfarer.api.campaign.MissionBoardAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MissionBoard implements MissionBoardAPI, DoNotObfuscate {

	private List<MissionAvailability> missions = new ArrayList<MissionAvailability>();
	
	public void advance(float amount) {
		if (Global.getSector().isPaused()) return;
		// Iterates over a copy, so a mission may add or remove board entries during its own
		// advance without breaking the loop.
		for (MissionAvailability m : new ArrayList<MissionAvailability>(missions)) {
			m.mission.advance(amount);
		}
	}
	
	public int getNumMissions(Class<?> c) {
		int num = 0;
		for (MissionAvailability m : new ArrayList<MissionAvailability>(missions)) {
			if (c.isInstance(m.getMission())) {
				num++;
			}
		}
		return num;
	}
	/**
	 * The list is new, but the records and their entity sets are shared with the board.
	 */
	public List<MissionAvailabilityAPI> getMissionsCopy() {
		return new ArrayList<MissionAvailabilityAPI>(missions);
	}
	
	/**
	 * Returns the live list, so changes made by callers affect the board directly.
	 */
	public List<MissionAvailability> getMissions() {
		return missions;
	}
	
	public void makeAvailableAt(CampaignMissionPlugin plugin, MarketAPI market) {
		// Looks each connected entity up again by id through the engine. The stored token is the
		// engine's instance for that id.
		for (SectorEntityToken entity : market.getConnectedEntities()) {
			makeAvailableAt(plugin, CampaignEngine.getInstance().getEntityById(entity.getId()));
		}
	}
	
	public void makeAvailableAt(CampaignMissionPlugin plugin, String entityId) {
		makeAvailableAt(plugin, CampaignEngine.getInstance().getEntityById(entityId));
	}
	
	public void makeUnavailableAt(CampaignMissionPlugin plugin, String entityId) {
		makeUnavailableAt(plugin, CampaignEngine.getInstance().getEntityById(entityId));
	}
	
	public void makeAvailableAt(CampaignMissionPlugin plugin, SectorEntityToken entity) {
		getDataForMission(plugin).availableAt.add(entity);
	}
	
	/**
	 * Like the add method, this creates an empty record if the plugin had none yet.
	 */
	public void makeUnavailableAt(CampaignMissionPlugin plugin, SectorEntityToken entity) {
		getDataForMission(plugin).availableAt.remove(entity);
	}
	
	public void removeMission(CampaignMissionPlugin plugin, boolean cleanup) {
		removeMission(plugin.getId(), cleanup);
	}
	
	public void removeMission(String id, boolean cleanup) {
		for (MissionAvailability data : missions) {
			if (id.equals(data.mission.getId())) {
				// Returning right after the removal stops the for-each from continuing over a
				// modified list, which would throw ConcurrentModificationException.
				missions.remove(data);
				if (cleanup) data.getMission().cleanup();
				return;
			}
		}
	}
	
	public MissionAvailabilityAPI getAvailabilityForMission(String id) {
		return getDataForMission(id);
	}
	
	/**
	 * Matches by id and returns null when there is no match. Unlike the plugin overload, it never
	 * creates a record.
	 */
	public MissionAvailability getDataForMission(String id) {
		for (MissionAvailability data : missions) {
			if (id.equals(data.mission.getId())) {
				return data;
			}
		}
		return null;
	}

	public MissionAvailability getDataForMission(CampaignMissionPlugin mission) {
		for (MissionAvailability data : missions) {
			// Compared by reference, so a different plugin object with the same id gets its own
			// record.
			if (data.mission == mission) {
				return data;
			}
		}
		MissionAvailability result = new MissionAvailability();
		result.mission = mission;
		missions.add(result);
		return result;
	}
	
	public static class MissionAvailability implements MissionAvailabilityAPI, DoNotObfuscate {
		private Set<SectorEntityToken> availableAt = new HashSet<SectorEntityToken>();
		private CampaignMissionPlugin mission;
		
		public Set<SectorEntityToken> getAvailableAt() {
			return availableAt;
		}
		public CampaignMissionPlugin getMission() {
			return mission;
		}
	}
}
