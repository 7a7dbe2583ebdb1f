/*
 * Holds the campaign's factions keyed by id, and the standings between pairs of them. The factions
 * come from the faction spec ids, and readResolve adds any that are missing; the constructor also
 * calls it. readResolve also points each faction back at this manager as its relation table.
 * getRelation creates a standing on first use and stores it under both orders of the id pair, so a
 * later change made through either order is seen by both.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FactionManager implements DoNotObfuscate, Faction.RelationTable {
	
	private Faction playerFaction;
	private Faction pirateFaction;
	private Faction hegemonyFaction;
	private Map<String, Faction> factions = new HashMap<String, Faction>();
	private Map<String, Relation> relations = new HashMap<String, Relation>();

	@Deprecated
	public static FactionManager getInstance() {
	        return CampaignEngine.getInstance().getFactionManager();
	}
	
	public FactionManager() {
		readResolve();
		// playerFaction is set only here, so it stays null when no "player" spec id passed the
		// check in readResolve.
		playerFaction = factions.get("player");
	}
	
	protected Object readResolve() {
		for (Iterator iter = SpecStore.getSpecIds(FactionSpec.class).iterator(); iter.hasNext();) {
			String id = (String) iter.next();
			// A spec id is kept if the store allows it, or if the settings are not restricted at
			// all.
			if (SpecStore.isAllowed(FactionSpec.class, id) || !StarfarerSettings.isRestricted()) {
				// Existing entries are kept, so a repeat call after a load only adds factions for
				// new spec ids.
				if (!factions.containsKey(id)) {
					factions.put(id, new Faction(id));
				}
			}
		}
		// Every faction reads its standings from this manager, again after a load.
		for (Faction faction : factions.values()) {
			faction.setRelationTable(this);
		}
		return this;
	}
	
	public List<FactionAPI> getAllFactions() {
		return new ArrayList<FactionAPI>(factions.values());
	}
	
	public Relation getRelation(String fIdOne, String fIdTwo) {
		if (fIdOne == null || fIdTwo == null) return null;
		
		// Example: ids "a" and "b" give the key "a_b", and the same Relation object is also stored
		// under "b_a" below.
		String key = fIdOne + "_" + fIdTwo;
		Relation result = relations.get(key);
		if (result != null) return result;
		
		result = new Relation();
		result.factionIdOne = fIdOne;
		result.factionIdTwo = fIdTwo;
		// A faction's standing with itself starts at 1 and any other pair starts at 0; these
		// writes bypass the clamp in setValue.
		if (result.factionIdOne.equals(result.factionIdTwo)) {
			result.value = 1f;
		} else {
			result.value = 0f;
		}
		relations.put(fIdOne + "_" + fIdTwo, result);
		relations.put(fIdTwo + "_" + fIdOne, result);
		return result;
	}
	
	public Faction getFactionById(String id) {
		return factions.get(id);
	}
	
	public Faction getPlayerFaction() {
		return playerFaction;
	}
	
	public Faction getPirateFaction() {
		return factions.get("pirates");
	}

	/** The standing between the two factions: the value of the relation they share. */
	@Override
	public float getRelationship(String factionIdOne, String factionIdTwo) {
		// Both ids must be non-null, because getRelation returns null for a null id.
		return getRelation(factionIdOne, factionIdTwo).getValue();
	}

	public static final class Relation implements DoNotObfuscate {		
		private String factionIdOne;
		private String factionIdTwo;
		private float value = 0;
		
		public float getValue() {
			return value;
		}
		public void setValue(float value) {
			// Values are clamped to the range -1 to 1, so 1.7 is stored as 1 and -3 as -1.
			if (value > 1f) value = 1;
			if (value < -1f) value = -1f;
			this.value = value;
		}
	}
}
