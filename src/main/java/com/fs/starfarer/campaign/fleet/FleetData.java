/*
 * Keeps a fleet's ordered ship slots, officers, commander and cargo, and recomputes fleet-wide
 * figures from them. Structural changes only call setSyncNeeded. The next getter that calls
 * syncIfNeeded rebuilds the filtered and sorted member views. It then reapplies member stats,
 * commander effects, crew, hull-mod effects and buffs, and recomputes fleet points, strength,
 * cargo and fuel capacities and travel speed. Slots freed in place hold the shared NULL_MEMBER
 * placeholder, so most queries read the filtered views rather than the raw slot list. Java
 * serialization goes through writeReplace and readResolve, which can swap a stock AI fleet's
 * members for a compact JSON string of variant ids and names and rebuild transient state on load.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.HullModItemManager;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.OfficerData;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetData implements DoNotObfuscate, FleetDataAPI, Cloneable {
	/**
	 * Shallow copy: the clone shares every list and object with this instance, so writeReplace can
	 * null the copy's members field without touching the live fleet. Returns null only if cloning
	 * were refused, which implementing Cloneable rules out.
	 */
	@Override
	protected FleetData clone() {
		try {
			FleetData copy = (FleetData) super.clone();
			return copy;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	
	/**
	 * Slot list in display order. Freed slots hold NULL_MEMBER instead of being removed, so other
	 * members keep their indices until collapseEmptySlots or a collapsing removal.
	 */
	private ArrayList<FleetMember> members = new ArrayList();
	
	/**
	 * Filled by takeSnapshot; getSnapshot retakes it whenever it is null.
	 */
	private transient ArrayList<FleetMemberAPI> snapshot = new ArrayList<FleetMemberAPI>();
	
	/**
	 * Derived views rebuilt by syncMemberLists: the real members in slot order, the same sorted by
	 * hull size and fleet points, and a lazily filled copy ordered by Utils.sortMembers.
	 */
	private transient List<FleetMember> membersWithoutNull = new ArrayList<FleetMember>();
	private transient List<FleetMember> sortedMembersWithoutNull = new ArrayList<FleetMember>();
	private transient List<FleetMember> sortedMembersWithoutNullWithFighters = new ArrayList<FleetMember>();
	
	/**
	 * Cached totals written during a full sync and read through getters that sync first.
	 */
	private transient float fleetPointsUsed = 0;
	private transient float effectiveStrength = 0;
	private String namePrefix;
	
	/**
	 * Created eagerly, but writeReplace may set it to null for empty non-player cargo; getCargo
	 * and getCargoNoSync recreate it on demand.
	 */
	private CargoData cargo = new CargoData(false);
	
	/**
	 * Filled by updateCargoCapacities; fuel use falls back to 1 when the members report none.
	 */
	private transient float fuelPerLightYear = 1f;
	private transient float minCrew = 0;
	
	private transient float travelSpeed = 100f;
	
	/**
	 * Faction whose ship-name sources seed nameSources; readResolve falls back to the fleet's
	 * faction when this is null.
	 */
	private String nameSourceFactionId = null;
	private transient WeightedRandomPicker<String> nameSources;
	
	private Person commander = null;
	private CampaignFleet fleet = null;
	
	/**
	 * Returned by getCommander when no commander is set; one static instance serves every
	 * FleetData.
	 */
	private static final Person defaultCommander = new Person("steady");
	
	/**
	 * Can be null after writeReplace trims an empty list; getOfficers recreates it lazily.
	 */
	private List<OfficerData> officers = new ArrayList<OfficerData>();
	
	/**
	 * Set to true by readResolve when members were rebuilt from the compact form and to null when
	 * they were not.
	 */
	private transient Boolean postLoadReset = null;
	
	public Boolean getPostLoadReset()
	{
		return postLoadReset;
	}
	
	public void setPostLoadReset(Boolean b)
	{
		postLoadReset = b;
	}
	
	
	public CampaignFleet getFleet() {
		return fleet;
	}

	public void setFleet(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public List<OfficerData> getOfficers() {
		if (officers == null) officers = new ArrayList<OfficerData>();
		return officers;
	}
	
	public List<OfficerDataAPI> getOfficersCopy() {
		return new ArrayList<OfficerDataAPI>(getOfficers());
	}
	/**
	 * Adds the officer and binds its person to the fleet. In a player fleet a non-mercenary is
	 * activated only while Misc's active non-mercenary count is at most the character's officer
	 * limit: with a limit of 8, a count of 8 activates and a count of 9 does not.
	 */
	public void addOfficer(OfficerDataAPI officer) {
		// Called for its side effect of replacing a null officers list before the add.
		getOfficers();
		officers.add((OfficerData) officer);
		officer.getPerson().setFleet(fleet);
		
		if (fleet != null && fleet.isPlayerFleet() && !Misc.isMercenary(officer.getPerson())) {
			int maxOfficers = Global.getSector().getCharacterData().getPerson().getStats().getOfficerNumber().getModifiedInt();
			int curr = Misc.getNumActiveNonMercOfficers(fleet);
			officer.setActivated(curr <= maxOfficers);
		}
	}
	/**
	 * Wraps a bare person in new OfficerData, first moving it to the fleet's faction when there is
	 * a fleet. The activation rule matches the other overload and is applied to the entry just
	 * appended at the end of the list.
	 */
	public void addOfficer(PersonAPI officer) {
		getOfficers();
		if (fleet != null) {
			officer.setFaction(fleet.getFaction().getId());
		}
		officers.add(new OfficerData((Person) officer));
		officer.setFleet(fleet);
		
		if (fleet != null && fleet.isPlayerFleet() && !Misc.isMercenary(officer)) {
			int maxOfficers = Global.getSector().getCharacterData().getPerson().getStats().getOfficerNumber().getModifiedInt();
			int curr = Misc.getNumActiveNonMercOfficers(fleet);
			officers.get(officers.size() - 1).setActivated(curr <= maxOfficers);
		}
	}
	
	/**
	 * Lookup is by identity of the person; an officer not in the list is ignored.
	 */
	public void removeOfficer(PersonAPI officer) {
		OfficerData data = getOfficerData((Person) officer);
		if (data != null) {
			officers.remove(data);
			data.getPerson().setFleet(null);
		}
	}
	
	/**
	 * Compares captains by reference and returns the first match in view order, or null.
	 */
	public FleetMemberAPI getMemberWithCaptain(PersonAPI captain) {
		for (FleetMemberAPI member : getMembers()) {
			if (member.getCaptain() == captain) return member;
		}
		return null;
	}

	public FleetMemberAPI getMemberWithId(String id) {
		for (FleetMemberAPI member : getMembers()) {
			if (member.getId().equals(id)) return member;
		}
		return null;
	}
	public OfficerData getOfficerData(PersonAPI officer) {
		if (officers == null) return null;
		for (OfficerData data : officers) {
			if (data.getPerson() == officer) return data;
		}
		return null;
	}
	
	/**
	 * Deserialization hook: flags a sync, resets the sync cache, rebuilds name sources and the
	 * officers list, and expands the compact member form if writeReplace produced one.
	 */
	private Object readResolve() throws JSONException {
		setSyncNeeded();
		
		cacheClearedOnSync = new HashMap<String, Object>();
		
		if (nameSourceFactionId == null && fleet != null && fleet.getFaction() != null) {
			nameSourceFactionId = fleet.getFaction().getId();
		}
		updateNameSources();
		
		if (officers == null) officers = new ArrayList<OfficerData>();
		
		// The array alternates variant id and ship name, so pair i/2 is the key into
		// compressedCaptains. For example, ["v1","A","v2","B"] yields two members, and captain key
		// 1 belongs to "B". Each member is created fresh as a stock ship, gets its saved captain
		// if any, and becomes flagship only if that captain is the commander.
		if (COMPRESS_MEMBERS && compressedMembersJson != null && compressedCaptains != null) {
			JSONObject json = new JSONObject(compressedMembersJson);
			JSONArray arr = json.getJSONArray("m");
			
			members = new ArrayList();
			for (int i = 0; i < arr.length(); i += 2) {
				String variantId = arr.getString(i);
				String name = arr.getString(i + 1);
				FleetMember member = new FleetMember(1, variantId, FleetMemberType.SHIP, name);
				
				addFleetMember(member);
				
				int index = i / 2;
				PersonAPI captain = compressedCaptains.get(index);
				if (captain != null) {
					member.setCaptain(captain, false);
				}
				
				member.setFlagship(member.getCaptain() == commander, false);
				
				postLoadReset = true;
			}
		} else {
			postLoadReset = null;
		}
		
		// Cleared so the compact form is dropped once loading finishes and a later writeReplace
		// starts from the real members.
		compressedMembersJson = null;
		compressedCaptains = null;
		
		return this;
	}
	
	/**
	 * Serialization hook. These two trims change this live object, not a copy; the accessors
	 * recreate both on demand.
	 */
	Object writeReplace() throws JSONException {
		if (cargo != null && cargo.isEmpty() && (getFleet() == null || !getFleet().isPlayerFleet())) {
			cargo = null;
		}
		
		if (officers != null && officers.isEmpty()) officers = null;
		
		compressedMembersJson = null;
		compressedCaptains = null;
		
		// Compaction is tried only when the switch is on and the fleet is in AI mode. Every member
		// must need no repairs, be a stock variant and have base CR at least its max CR. The
		// non-short-circuit & still evaluates every check for every member.
		if (COMPRESS_MEMBERS && fleet != null && fleet.isAIMode()) {
			fleet.getFaction().getId().equals("remnant");
			// stock, fully repaired fleets are saved as variant ids and ship names only
			boolean isStockRepairedAll = true;
			for (FleetMember member : members) {
				isStockRepairedAll = isStockRepairedAll & !member.getStatus().needsRepairs() & 
							member.getVariant().isStockVariant() & 
							member.getRepairTracker().getBaseCR() >= member.getRepairTracker().getMaxCR();
			}
			if (isStockRepairedAll) {
				// The returned clone is what gets written: it carries the JSON, the captain map
				// and a null members list, while this instance keeps its members.
				FleetData copy = clone();
				
				JSONObject json = new JSONObject();
				JSONArray arr = new JSONArray();
				json.put("m", arr);
				
				// Only non-default captains are kept, keyed by loop position so readResolve can
				// match them to pair index i/2.
				copy.compressedCaptains = new HashMap<Integer, PersonAPI>();
				int index = 0;
				for (FleetMember member : members) {
					if (!member.getCaptain().isDefault()) {
						copy.compressedCaptains.put(index, member.getCaptain());
					}
					String variantId = member.getVariant().getHullVariantId();
					String name = member.getShipName();
					arr.put(variantId);
					arr.put(name);
					index++;
				}
				copy.compressedMembersJson = json.toString();
				copy.members = null;
				return copy;
			}
		}
		
		return this;
	}
	
	/**
	 * Copies real members from the raw slots without syncing first. Each call builds a new list,
	 * so earlier snapshots stay as they were.
	 */
	public void takeSnapshot() {
		snapshot = new ArrayList<FleetMemberAPI>();
		for (FleetMember member : members) {
			if (member.isNull()) continue;
			snapshot.add(member);
		}
	}
	
	public ArrayList<FleetMemberAPI> getSnapshot() {
		if (snapshot == null) {
			takeSnapshot();
		}
		return snapshot;
	}
	
	/**
	 * Falls back to the shared default person, so the result is never null.
	 */
	public Person getCommander() {
		if (commander == null) {
			return defaultCommander;
		}
		return commander;
	}
	/**
	 * Detaches the old commander's stats from this fleet before attaching the new one. Stats
	 * effects are refreshed only when the person actually changes, so setting the same commander
	 * again does not refresh them.
	 */
	public void setCommander(Person commander) {
		boolean different = this.commander != commander;
		
		if (this.commander != null) {
			this.commander.getStats().setFleet(null);
		}
		this.commander = commander;
		if (this.commander != null) {
			this.commander.getStats().setFleet(fleet);
			if (different) {
				this.commander.getStats().refreshCharacterStatsEffects(false);
			}
		}
	}
	
	
	/**
	 * Name sources are built before any member exists so addFleetMember can name ships; the cargo
	 * is linked back and a first sync is requested.
	 */
	public FleetData(String namePrefix, String nameSourceFactionId) {
		this.namePrefix = namePrefix;
		this.nameSourceFactionId = nameSourceFactionId;
		updateNameSources();
		
		getCargoNoSync().setFleetData(this);
		setSyncNeeded();
	}
	
	/**
	 * Copies the faction's weighted name picker item by item with matching weights, so setting a
	 * random source on this fleet's picker leaves the faction's picker alone. Without a
	 * name-source faction, nameSources is left as it was.
	 */
	protected void updateNameSources() {
		if (nameSourceFactionId == null) return;
		WeightedRandomPicker<String> from = CampaignEngine.getInstance().getFaction(nameSourceFactionId).getSpec().getShipNameSources();
		nameSources = new WeightedRandomPicker<String>();
		int index = 0;
		for (String name : from.getItems()) {
			float weight = from.getWeight(index);
			nameSources.add(name, weight);
			index++;
		}
	}
	
	
	/**
	 * True when at most one member is not a fighter wing, which includes an empty fleet.
	 */
	public boolean isFlagshipOnlyShip() {
		syncIfNeeded();
		int nonFighterCount = 0;
		for (FleetMember member: getMembers()) {
			if (!member.isFighterWing()){
				nonFighterCount++;
			}
		}
		return (nonFighterCount <= 1);
	}
	
	/**
	 * Recreating a missing cargo also flags a sync, so capacities get written into the new object.
	 */
	public CargoData getCargo() {
		if (cargo == null) {
			cargo = new CargoData(false);
			cargo.setFleetData(this);
			setSyncNeeded();
		}
		syncIfNeeded();
		return cargo;
	}
	
	/**
	 * Same lazy creation without syncing; used by the sync steps themselves.
	 */
	public CargoData getCargoNoSync() {
		if (cargo == null) {
			cargo = new CargoData(false);
			cargo.setFleetData(this);
			setSyncNeeded();
		}
		return cargo;
	}
	
	/**
	 * Syncs at once so the new cargo receives the fleet's capacities straight away.
	 */
	public void setCargo(CargoData cargo) {
		this.cargo = cargo;
		this.cargo.setFleetData(this);
		setSyncNeeded();
		syncIfNeeded();
	}
	
	public void setMaxFleetPoints(float maxFleetPoints) {
	}
	
	public float getFleetPointsUsed() {
		syncIfNeeded();
		return fleetPointsUsed;
	}
	
	public float getEffectiveStrength() {
		syncIfNeeded();
		return effectiveStrength;
	}

	/**
	 * Sums over the raw slots, skipping placeholders: each member's fleet point cost and its
	 * Misc.getMemberStrength.
	 */
	private void updateFleetPointsUsed() {
		float points = 0;
		float strength = 0;
		Iterator<FleetMember> iter = members.iterator();
		while (iter.hasNext()) {
			FleetMember member = iter.next();
			if (member.isNull()) continue;
			points += (float) member.getFleetPointCost();
			strength += Misc.getMemberStrength(member, true, true, true);
		}
		fleetPointsUsed = points;
		effectiveStrength = strength;
	}
	
	public void clear() {
		clear(true);
	}
	/**
	 * Removes all FleetMember objects.
	 * 
	 * @param makeFleetUnaware if true, each removed member is detached from this fleet data
	 */
	public void clear(boolean makeFleetUnaware) {
		// Members are detached before the list is emptied, since afterwards this object no longer
		// reaches them; the sync flag is set directly.
		if (makeFleetUnaware) {
			for (FleetMember member : members) {
				member.setFleetData(null);
			}
		}
		members.clear();
		
		needsSync = true;
	}
	
	
	/**
	 * Returns null for an index outside the slots or for a placeholder slot.
	 */
	public FleetMember getFleetMemberAtIndex(int index) {
		if (index < 0 || index >= members.size()) return null;
		FleetMember result = members.get(index);
		if (result.isNull()) return null;
		return result;
	}
	
	/**
	 * Inserts the member at the specified position within the slots, moving existing
	 * members up and adding extra slots as needed to make room. Intervening slots hold
	 * the empty placeholder member.
	 */
	public void insertFleetMemberAtIndex(FleetMember member, int index) {
		// A negative index falls back to a plain add unless the member is already present.
		if (index < 0) {
			if (!members.contains(member)) {
				addFleetMember(member);
			}
			return;
		}
		// Pads with NULL_MEMBER until index is a valid slot, then inserts, shifting later slots
		// up. With 2 slots and index 4, slots 2 to 4 are padded, the member lands at 4 and that
		// placeholder moves to 5, giving 6 slots.
		for (int i = 0; i < index + 1; i++) {
			if (i >= members.size()) {
				members.add(NULL_MEMBER);
			}
		}
		member.setFleetData(this);
		members.add(index, member);
		setSyncNeeded();
	}
	
	/**
	 * Same padding as insertFleetMemberAtIndex, but the slot is replaced instead of shifted.
	 */
	public void setFleetMemberAtIndex(FleetMember member, int index) {
		if (index < 0) {
			if (!members.contains(member)) {
				addFleetMember(member);
			}
			return;
		}
		for (int i = 0; i < index + 1; i++) {
			if (i >= members.size()) {
				members.add(NULL_MEMBER);
			}
		}
		member.setFleetData(this);
		
		members.set(index, member);
		setSyncNeeded();
	}
	
	/**
	 * Leaves a placeholder so other indices don't move. An out-of-range index, including -1 from a
	 * failed indexOf, does nothing.
	 */
	public void removeFleetMemberAtIndex(int indexToBeRemoved) {
		if (indexToBeRemoved >= members.size()) return;
		if (indexToBeRemoved < 0) return;
		
		FleetMember old = members.get(indexToBeRemoved);
		if (old != null && old != NULL_MEMBER) {
			old.setFleetData(null);
		}
		members.set(indexToBeRemoved, NULL_MEMBER);
		
		setSyncNeeded();
	}
	
	public int getIndexOfFleetMember(FleetMember member) {
		return members.indexOf(member);
	}
	
	/**
	 * Lends the caller's random to the picker for this one pick, then resets it to null. Without
	 * sources the group name "Unknown" is used.
	 */
	public String pickShipName(FleetMemberAPI member, Random random) {
		if (nameSources != null) {
			nameSources.setRandom(random);
		}
		String result = ShipNameStore.getMemberNameFromGroup((FleetMember) member, random, namePrefix, nameSources == null ? "Unknown" : nameSources.pick());
		
		if (nameSources != null) {
			nameSources.setRandom(null);
		}
		
		return result;
	}

	
	/**
	 * Inserts at the index, shifting later slots, without the naming, captain and fleet binding
	 * the other add performs.
	 */
	public void addFleetMember(int index, FleetMember member) {
		members.add(index, member);
		setSyncNeeded();
	}
	
	/**
	 * Random used by addFleetMember for generated names and name-source picks.
	 */
	protected Random shipNameRandom = null;
	public Random getShipNameRandom() {
		return shipNameRandom;
	}

	public void setShipNameRandom(Random shipNameRandom) {
		this.shipNameRandom = shipNameRandom;
	}
	/**
	 * Adding the same instance twice is a no-op, checked by reference. Otherwise the member takes
	 * the first placeholder slot or a new one at the end. It gets a generated name if it has none
	 * and is not a fighter wing, a default captain if it has none, and setFlagship(false).
	 */
	public void addFleetMember(FleetMember member) {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i) == member) {
				return;
			}
		}
		
		int index = findFirstUnusedIndex();
		
		members.set(index, member);

		if (member.getShipName() == null && !member.isFighterWing()) {
			member.setShipName(ShipNameStore.getMemberNameFromGroup(
												member, shipNameRandom, 
												namePrefix, nameSources == null ? "Unknown" : nameSources.pick(shipNameRandom)));
		}
		member.setFleetData(this);
		if (member.getCaptain() == null) {
			member.setCaptain(new Person("steady"));
		}
		member.setFlagship(false);
		setSyncNeeded();
	}
	
	/**
	 * Creates a ship member from the variant id through the global factory and adds it via the API
	 * overload.
	 */
	public FleetMemberAPI addFleetMember(String variantId) {
		FleetMemberAPI member = Global.getFactory().createFleetMember(FleetMemberType.SHIP, variantId);
		addFleetMember(member);
		return member;
	}
	/**
	 * Rejects null with a RuntimeException naming the fleet, then casts to the concrete member
	 * type.
	 */
	public void addFleetMember(FleetMemberAPI member) {
		if (member == null) {
			String fleetName = "FleetData with fleet == null";
			if (fleet != null) {
				fleetName = fleet.getNameWithFaction();
			}
			throw new RuntimeException("Attempting to add null fleet member to [" + fleetName + "]");
		}
		addFleetMember((FleetMember) member);
	}
	
	public void removeFleetMember(FleetMemberAPI member) {
		this.removeFleetMemberAndCollapseSlot((FleetMember) member);
	}
	
	/**
	 * getMembers syncs first; the copy lets callers iterate while the fleet changes.
	 */
	public List<FleetMemberAPI> getMembersListCopy() {
		if (getMembers() == null) {
			return new ArrayList<FleetMemberAPI>();
		}
		return new ArrayList<FleetMemberAPI>(getMembers());
	}
	
	public List<FleetMemberAPI> getCombatReadyMembersListCopy() {
		return new ArrayList<FleetMemberAPI>(getCombatReadyMembers());
	}
	

	/**
	 * Removes the slot entirely, so later members move up one index;
	 * removeFleetMemberAndDoNotCollapseSlot keeps the slot instead.
	 */
	public void removeFleetMemberAndCollapseSlot(FleetMember member) {
		members.remove(member);
		setSyncNeeded();
		member.setFleetData(null);
	}
	
	public void removeFleetMemberAndDoNotCollapseSlot(FleetMember member) {
		removeFleetMemberAtIndex(members.indexOf(member));
		member.setFleetData(null);
	}
	
	/**
	 * Returns the first placeholder slot, or appends a placeholder and returns its index, so the
	 * result is always a valid index for set.
	 */
	public int findFirstUnusedIndex() {
		for (int i = 0; i < members.size(); i++) {
			FleetMember member = members.get(i);
			if (member.isNull()) {
				return i;
			}
		}
		members.add(NULL_MEMBER);
		return members.size() - 1;
	}
	
	/**
	 * Swaps only when both are present. The views are rebuilt directly instead of through a
	 * flagged sync, so lists are refreshed but stats are not.
	 */
	public void swapMembers(FleetMember a, FleetMember b) {
		int ai = members.indexOf(a);
		int bi = members.indexOf(b);
		if (ai >= 0 && bi >= 0) {
			members.set(ai, b);
			members.set(bi, a);
		}
		syncMemberLists();
	}
	

	
	/**
	 * Filled lazily from membersWithoutNull and reused until syncMemberLists empties it; an empty
	 * fleet refills it on every call.
	 */
	public List<FleetMember> getMembersListWithFighters() {
		syncIfNeeded();
		
		if (sortedMembersWithoutNullWithFighters.isEmpty()) {
			for (FleetMember member : membersWithoutNull) {
				sortedMembersWithoutNullWithFighters.add(member);
			}
			
			Utils.sortMembers(sortedMembersWithoutNullWithFighters);
		}
		
		return sortedMembersWithoutNullWithFighters;
	}
	
	public List<FleetMemberAPI> getMembersListWithFightersCopy() {
		return new ArrayList<FleetMemberAPI>(getMembersListWithFighters());
	}
	
	/**
	 * Also binds each real member to this fleet and starts a fresh sync cache. Both filtered views
	 * are wrapped unmodifiable, so callers cannot change them.
	 */
	public void syncMemberLists() {
		cacheClearedOnSync = new HashMap<String, Object>();
		membersWithoutNull = new ArrayList<FleetMember>();
		if (members == null) {
			members = new ArrayList();
		}
		for (FleetMember member : members) {
			if (!member.isNull()) {
				member.setFleetData(this);
				membersWithoutNull.add(member);
			}
		}
		membersWithoutNull = Collections.unmodifiableList(membersWithoutNull);
		
		sortedMembersWithoutNull = new ArrayList<FleetMember>(membersWithoutNull);
		// Larger hull size ordinal first, then higher fleet point cost; two same-size ships at 12
		// and 15 points order as 15, 12.
		Collections.sort(sortedMembersWithoutNull, new Comparator<FleetMember>() {
			public int compare(FleetMember m1, FleetMember m2) {
				int o1 = m1.getHullSpec().getHullSize().ordinal();
				int o2 = m2.getHullSpec().getHullSize().ordinal();
				if (o1 != o2) {
					return o2 - o1;
				}
				float p1 = m1.getFleetPointCost();
				float p2 = m2.getFleetPointCost();
				return (int) p2 - (int) p1;
			}
		});
		sortedMembersWithoutNull = Collections.unmodifiableList(sortedMembersWithoutNull);
		// Emptied so getMembersListWithFighters refills it from the new membersWithoutNull.
		sortedMembersWithoutNullWithFighters = new ArrayList<FleetMember>();
	}
	
	public List<FleetMember> getSortedMembers() {
		// With the flag on, a pending sync only rebuilds the member views. That branch also clears
		// needsSync, so the full stat pass waits for the next setSyncNeeded.
		onlySyncMemberLists = true;
		syncIfNeeded();
		onlySyncMemberLists = false;
		
		return sortedMembersWithoutNull;
	}
	
	private boolean onlySyncMemberLists = false;
	public boolean isOnlySyncMemberLists() {
		return onlySyncMemberLists;
	}
	public void setOnlySyncMemberLists(boolean onlySyncMemberLists) {
		this.onlySyncMemberLists = onlySyncMemberLists;
	}
	
	/**
	 * Scratch map for callers; every list rebuild and full sync replaces it with an empty map, so
	 * entries last only until the next sync.
	 */
	private transient Map<String, Object> cacheClearedOnSync = new HashMap<String, Object>();
	public Map<String, Object> getCacheClearedOnSync() {
		if (cacheClearedOnSync == null) cacheClearedOnSync = new HashMap<String, Object>();
		return cacheClearedOnSync;
	}
	
	public boolean isForceNoSync() {
		return forceNoSync;
	}
	
	public void setForceNoSync(boolean forceNoSync) {
		this.forceNoSync = forceNoSync;
	}
	

	@Override
	public void syncIfNeeded() {
		// No work while the fleet exists but its stats aren't set; needsSync stays set.
		if (fleet != null && fleet.getStats() == null) {
			return;
		}
		
		// If any real member lacks a repair tracker, the sync bails out with an empty view and
		// leaves needsSync true, so a later call retries.
		if (needsSync && !forceNoSync && isInInvalidStateDueToGameLoadOrder()) {
			membersWithoutNull = new ArrayList<FleetMember>();
			return;
		}
		
		
		// forceNoSync stays true during the rebuild, so getters reached meanwhile return cached
		// values instead of starting a nested sync.
		if (needsSync && !forceNoSync && onlySyncMemberLists) { 
			needsSync = false;
			forceNoSync = true;
			syncMemberLists();
			forceNoSync = false;
			return;
		}
		
		// Full pass. needsSync is cleared and forceNoSync set first, so steps such as
		// updateTravelSpeed, which calls getTravelSpeed and so syncIfNeeded, don't recurse.
		if (needsSync && !forceNoSync && !onlySyncMemberLists) {
			needsSync = false;
			forceNoSync = true;
			
			if (commander != null) {
				commander.getStats().setFleet(fleet);
			}
			
			syncMemberLists();
			
			// update every member's stats before fleetwide commander effects are applied
			for (FleetMember member : members) {
				if (member.isNull()) continue;
				member.updateStats();
			}
			
			cacheClearedOnSync = new HashMap<String, Object>();
			for (FleetMember member : members) {
				if (member.isNull()) continue;
				// Commander for fleet-wide effects: the member's stats commander, else its fleet
				// commander, else this fleet's commander; nothing is applied if all are null.
				Person c = (Person) member.getFleetCommanderForStats();
				if (c == null) c = member.getFleetCommander();
				if (c == null) c = commander;
				if (c != null) {
					c.getStats().applyFleetwideToStats(member.getStats(), member.getHullSpec().getHullSize());
				}
			}
			
			recrewFleetMembers();
			
			if (fleet != null) {
				for (HullModSpec mod : SpecStore.getAllHullMods()) {
					mod.getFleetEffect().onFleetSync(fleet);
				}
			}
			
			
			updateFleetPointsUsed();
			updateCargoCapacities();
			updateTravelSpeed();
			if (getFleet() != null && getFleet().getLogistics() != null) {
				getFleet().getLogistics().advance(0f);
			}
			
			if (membersWithoutNull != null) {
				for (FleetMember member : membersWithoutNull) {
					if (member.getBuffManager() != null) {
						member.getBuffManager().advance(0f);
					}
					
					HullVariantSpec var = member.getVariant();
					if (var != null) {
						for (HullModSpec mod : var.getAllMods()) {
							if (mod.getEffect() != null) {
								mod.getEffect().advanceInCampaign(member, 0f);
							}
						}
					}
				}
			}
			
			// Second pass after the buffs above: stats that depend on CR or crew are recomputed,
			// buffs reapplied and repair rates refreshed. Members without a variant are skipped.
			for (FleetMember member : members) {
				if (member.isNull()) continue;
				if (member.getVariant() == null) continue;

				member.updateOnlyStatsThatCanRelyOnCROrCrew();
				if (member.getBuffManager() != null) {
					member.getBuffManager().applyBuffs(member);
				}
				member.getRepairTracker().updateRates();
			}
			
			if (fleet != null) {
				fleet.updateCounts();
				fleet.updateFleetSizeCount();
				// The burn modifier is keyed by this id, so each sync overwrites the previous
				// bonus and removes it when the summed fleet_burn_bonus is not positive.
				String id = "burn_bonus_from_ships";
				float bonus = Misc.getFleetwideTotalMod(fleet, "fleet_burn_bonus", 0f);
				if (bonus > 0) {
					fleet.getStats().getFleetwideMaxBurnMod().modifyFlat(id, bonus, "驱动场稳定");
				} else {
					fleet.getStats().getFleetwideMaxBurnMod().unmodifyFlat(id);
				}
			}
			
			// Both flags are reset at the end, so needsSync ends false even if a step above called
			// setSyncNeeded.
			forceNoSync = false;
			needsSync = false;
		}
	}
	
	
	/**
	 * An empty fleet gets a fixed 200. Otherwise speed is max(1, burn) times the speed per burn
	 * level plus the base speed; burn 5 with 10 per level and base 20 gives 70. The commander's
	 * travel bonus is then applied and the result floored at 0. A burn of 0 replaces everything
	 * with the minTravelSpeed setting.
	 */
	public float getTravelSpeed() {
		syncIfNeeded();
		
		if (membersWithoutNull.size() <= 0) {
			travelSpeed = 200f;
			return travelSpeed;
		}
		float lowest = getBurnLevel();
		
		travelSpeed = (Math.max(1, lowest) * StarfarerSettings.getSpeedPerBurnLevel() + StarfarerSettings.getBaseTravelSpeed()); 
		
		
		travelSpeed = getCommander().getStats().getTravelSpeedBonus().computeEffective(travelSpeed);
		if (travelSpeed < 0) travelSpeed = 0;
		
		if (lowest <= 0) {
			travelSpeed = StarfarerSettings.getFloat("minTravelSpeed");
		}
		
		return travelSpeed;
	}

	public boolean isNeedsSync() {
		return needsSync;
	}

	/**
	 * Starts true so the first getter after construction does a full sync.
	 */
	private boolean needsSync = true;
	
	
	/**
	 * Reads membersWithoutNull, so it relies on the views being current. Fighter wings scale fuel,
	 * cargo and fuel use by fighter count: a 3-fighter wing with 5 fuel capacity adds 15. Crew
	 * limits are summed unscaled.
	 */
	public void updateCargoCapacities() {
		float fuel = 0;
		float cargo = 0;
		float min = 0;
		float max = 0;
		float fuelUse = 0;
		
		for (FleetMember member : membersWithoutNull) {
			float mult = 1;
			if (member.isFighterWing()) {
				mult = member.getWingSpec().getNumFighters();
			}
			fuel += member.getFuelCapacity() * mult;
			cargo += member.getCargoCapacity() * mult;
			min += member.getMinCrew();
			max += member.getMaxCrew();
			fuelUse += member.getFuelUse() * mult;
		}
		
		if (fuelUse == 0) {
			fuelUse = 1f;
		}
		
		getCargoNoSync().setMaxFuel(fuel);
		getCargoNoSync().setMaxCapacity(cargo);
		getCargoNoSync().setMaxPersonnel(max);
		getCargoNoSync().updateSpaceUsed();
		
		minCrew = min;
		fuelPerLightYear = fuelUse;
	}

	public void setSyncNeeded() {
		needsSync = true;
	}
	
	/**
	 * Slowest member's burn, passed through the fleet-wide modifier and rounded. If the modifier
	 * lowered it but rounding restored the original, one is subtracted: 9 reduced to 8.6 rounds
	 * back to 9, so 8 is returned. Results between 0 and 1 become 1, and the range is clamped to
	 * 0..20. With no members the minimum starts at Float.MAX_VALUE and ends at 20.
	 */
	public float getBurnLevel() {
		float lowest = getMinBurnLevel();
		if (fleet != null) {
			float orig = lowest;
			lowest = fleet.getStats().getFleetwideMaxBurnMod().computeEffective(lowest);
			boolean reduced = orig > lowest;
			lowest = Math.round(lowest);
			if (reduced && lowest == orig) lowest -= 1;
		}
		if (lowest < 1 && lowest > 0) {
			lowest = 1;
		}
		if (lowest < 0) lowest = 0;
		if (lowest > 20) lowest = 20;
		return lowest;
	}
	
	/**
	 * Re-entry guard for syncIfNeeded; callers can also set it to suspend syncing.
	 */
	private transient boolean forceNoSync = false;
	
	private void updateTravelSpeed() {
		travelSpeed = getTravelSpeed();
	}
	
	public void ensureHasFlagship() {
		ensureHasFlagship(true);
	}
	/**
	 * Reads membersWithoutNull without syncing. The first flagship in view order is kept. With
	 * clearOthers every later member loses the flag, and any later flagship also gets a fresh
	 * default captain. If none was found, the first non-fighter whose captain is not unremovable
	 * becomes flagship, skipping automated ships in the player fleet; if none qualifies, no
	 * flagship is set.
	 */
	public void ensureHasFlagship(boolean clearOthers) {
		boolean foundFlagship = false;
		for (FleetMemberAPI member : membersWithoutNull) {
			if (!foundFlagship) {
				if (member.isFlagship()) foundFlagship = true;
			} else {
				if (clearOthers) {
					if (member.isFlagship()) {
						member.setCaptain(new Person("steady"));
					}
					member.setFlagship(false);
				}
			}
		}
		if (!foundFlagship) {
			for (FleetMemberAPI member : membersWithoutNull) {
				if (fleet != null && fleet.isPlayerFleet() && Misc.isAutomated(member)) continue;
				if (!member.isFighterWing() && !Misc.isUnremovable(member.getCaptain())) {
					member.setFlagship(true);
					break;
				}
			}
		}
	}

	
	public void recrewFleetMembers() {
		recrewFleetMembersV2();
	}
	
	/**
	 * In an AI-mode fleet, each member not under a player commander gets exactly its minimum crew.
	 * The rest runs only if some member is under the player, and then only those members share
	 * crew, taken from the player fleet's cargo. Mothballed members get an empty crew; members
	 * without a repair tracker are left alone.
	 */
	private void recrewFleetMembersV2() {
		boolean isAIModeForWholeFleet = getFleet() != null && getFleet().isAIMode();
		
		if (isAIModeForWholeFleet) {
			// AI fleets get exactly their minimum crew, unless some members serve under the player
			boolean hasPlayerOfficers = false;
			for (FleetMember member : membersWithoutNull) {
				if (member.getFleetCommanderForStats() != null && member.getFleetCommanderForStats().isPlayer()) {
					hasPlayerOfficers = true;
				} else {
					CrewComposition crew = new CrewComposition();
					crew.setCrew(member.getMinCrew());
					member.setCrewComposition(crew);
				}
			}
			if (!hasPlayerOfficers) return;
		}
		
		List<FleetMember> active = new ArrayList<FleetMember>();
		float minCrewTotal = 0;
		float crew = 0;
		for (FleetMember member : membersWithoutNull) {
			if (member.getRepairTracker() == null) continue;
			if (isAIModeForWholeFleet && (member.getFleetCommanderForStats() == null || !member.getFleetCommanderForStats().isPlayer())) {
				continue;
			}
		
			if (member.isMothballed()) {
				CrewComposition crewComp = new CrewComposition();
				member.setCrewComposition(crewComp);
				continue;
			}
	
			active.add(member);
			minCrewTotal += member.getMinCrew();
		}
		
		crew = getCargoNoSync().getCrew();
		if (isAIModeForWholeFleet) {
			crew = ((CampaignFleet)Global.getSector().getPlayerFleet()).getFleetData().getCargoNoSync().getCrew();
		}
		
		// Ratio is crew over total minimum crew, capped at 1, and 0 when none is needed. Each
		// member gets min(remaining crew, round(minCrew × ratio)): 50 crew over minimums of 30 and
		// 70 gives ratio 0.5, so 15 and 35.
		float ratio = 0;
		if (minCrewTotal == 0) {
			ratio = 0;
		} else {
			ratio = crew / minCrewTotal;
			if (ratio > 1) ratio = 1;
		}
		for (FleetMember member : active) {
			if (isAIModeForWholeFleet && (member.getFleetCommanderForStats() == null || !member.getFleetCommanderForStats().isPlayer())) {
				continue;
			}
			float assign = Math.min(crew, Math.round(member.getMinCrew() * ratio));
			crew -= assign;
			CrewComposition crewComp = new CrewComposition();
			crewComp.setCrew(assign);
			
			member.setCrewComposition(crewComp);
			
			// Stats are refreshed per member right after its crew changes.
			member.updateStats();
		}
	}
	
	public List<FleetMember> getMembersNoSync() {
		return members;
	}
	
	/**
	 * True when the slot list is missing or any real member has no repair tracker; syncIfNeeded
	 * uses this to defer.
	 */
	public boolean isInInvalidStateDueToGameLoadOrder() {
		if (members == null) return true;
		for (FleetMember member : members) {
			if (member.isNull()) continue;
			if (member.getRepairTracker() == null) {
				return true;
			}
		}
		return false;
	}
	
	public List<FleetMember> getMembers() {
		syncIfNeeded();
		return membersWithoutNull;
	}
	
	public int getNumMembers() {
		syncIfNeeded();
		return membersWithoutNull.size();
	}

	/**
	 * Non-mothballed members first, then mothballed ones, each group in view order.
	 */
	public List<FleetMemberAPI> getMembersInPriorityOrder() {
		List<FleetMemberAPI> result = new ArrayList<FleetMemberAPI>();
		for (FleetMemberAPI member : getMembers()) {
			if (!member.getRepairTracker().isMothballed()) {
				result.add(member);
			}
		}
		for (FleetMemberAPI member : getMembers()) {
			if (!member.getRepairTracker().isMothballed()) continue;
			result.add(member);
		}
		return result;
	}
	
	public List<FleetMember> getMembersWithNulls() {
		syncIfNeeded();
		return members;
	}
	
	public List<FleetMember> getMembersWithNullsWithoutSync() {
		return members;
	}
	
	/**
	 * Removes placeholder slots; later members' indices shift down.
	 */
	public void collapseEmptySlots() {
		Iterator<FleetMember> iter = members.iterator();
		while (iter.hasNext()) {
			FleetMember member = iter.next();
			if (member.isNull()) {
				iter.remove();
			}
		}
	}

	public float getFuelPerLightYear() {
		syncIfNeeded();
		return fuelPerLightYear;
	}
	public float getMinCrew() {
		syncIfNeeded();
		return minCrew;
	}
	
	/**
	 * Builds a new list each call of members that are neither mothballed nor refused by
	 * canBeDeployedForCombat.
	 */
	public List<FleetMember> getCombatReadyMembers() {
		syncIfNeeded();
		ArrayList<FleetMember> result = new ArrayList<FleetMember>();
		for (FleetMember member : membersWithoutNull) {
			if (member.isMothballed()) continue;
			if (!member.canBeDeployedForCombat()) continue;
			result.add(member);
		}
		return result;
	}
	
	public void sort() {
		sort(null);
	}
	
	/**
	 * Refills the slots in the given order, matching by id. Unlisted members follow at the end in
	 * their previous order, and unknown ids are ignored. Re-adding through addFleetMember calls
	 * setFlagship(false) on each member.
	 */
	public void sortToMatchOrder(List<FleetMemberAPI> order) {
		setSyncNeeded();
		syncIfNeeded();
		if (membersWithoutNull == null) return;
		if (members == null) return;
		
		List<FleetMember> copy = new ArrayList<FleetMember>(membersWithoutNull);

		members.clear();
		
		outer: for (FleetMemberAPI anId : order) {
			String id = anId.getId();
			
			for (FleetMember member : copy) {
				if (member.getId().equals(id)) {
					addFleetMember(member);
					// The inner loop is left right after this removal, so its iterator is never
					// advanced over the changed list.
					copy.remove(member);
					continue outer;
				}
			}
		}

		for (FleetMemberAPI member : copy) {
			addFleetMember(member);
		}
	}

	/**
	 * Order: mothballed last, then members of putFirst size (null forms no group), then larger
	 * hull size ordinal, then higher fleet point cost. The slots are cleared, refilled through
	 * addFleetMember, which calls setFlagship(false) on each member, and synced again.
	 */
	public void sort(final ShipAPI.HullSize putFirst) {
		setSyncNeeded();
		syncIfNeeded();
		
		if (membersWithoutNull == null) return;
		if (members == null) return;
		
		List<FleetMember> copy = new ArrayList<FleetMember>(membersWithoutNull);
		
		Collections.sort(copy, new Comparator<FleetMember>() {
			public int compare(FleetMember m1, FleetMember m2) {
				if (m1.isMothballed() && !m2.isMothballed()) return 1;
				if (m2.isMothballed() && !m1.isMothballed()) return -1;

				if (m1.getHullSpec().getHullSize() == putFirst &&
					m2.getHullSpec().getHullSize() != putFirst) return -1;
				if (m1.getHullSpec().getHullSize() != putFirst &&
						m2.getHullSpec().getHullSize() == putFirst) return 1;
				
				int o1 = m1.getHullSpec().getHullSize().ordinal();
				int o2 = m2.getHullSpec().getHullSize().ordinal();
				int diff = o2 - o1;
				if (diff != 0) return diff;
				
				diff = m2.getFleetPointCost() - m1.getFleetPointCost();
				return diff;
			}
		});
		
		members.clear();
		for (FleetMember member : copy) {
			addFleetMember(member);
		}
		
		syncIfNeeded();
	}

	/**
	 * Skips members that can't be repaired, unless they are fighter wings whose repairs aren't
	 * suspended. Each remaining member adds its daily recovery supply use times its remaining
	 * days; 2 per day for 3 days adds 6.
	 */
	public float getTotalRepairAndRecoverySupplyCostIgnoringLR() {
		float sum = 0;
		for (FleetMember member : getMembers()) {
			if (!member.canBeRepaired() && (!member.isFighterWing() || member.isSuspendRepairs())) continue;
			float rate = LogisticsModule.getRecoverySupplyUsePerDay(member);
			float days = member.getRepairTracker().getRemainingRepairAndRecoveryTimeIgnoringLR();
			sum += rate * days;
		}
		return sum;
	}
	
	
	public boolean areAnyShipsPerformingRepairs() {
		// No supplies means false whatever the need; getCargo also syncs. Without a fleet the
		// result is false.
		if (getCargo().getSupplies() <= 0) return false;
		if (getFleet() != null) {
			return getFleet().getLogistics().repairsNeeded();
		}
		return false;
	}
	
	/**
	 * Sums fleet point cost rather than the strength figure from updateFleetPointsUsed; the flag
	 * also counts members that can't deploy.
	 */
	public float computeTotalStrength(boolean addCombatUnreadyShipsAndRegardlessOfIfCRLow) {
		syncIfNeeded();
		
		float sum = 0;
		for (FleetMember member : membersWithoutNull) {
			if (!member.canBeDeployedForCombat() && !addCombatUnreadyShipsAndRegardlessOfIfCRLow) continue;
			sum += member.getFleetPointCost();
		}
		return sum;
	}

	/**
	 * Highest burn among non-mothballed members, or 0 if there are none.
	 */
	public float getMaxBurnLevel() {
		float max = 0;
		for (FleetMemberAPI member : getMembers()) {
			if (member.isMothballed()) continue;
			float curr = member.getStats().getMaxBurnLevel().getModifiedValue();
			if (curr > max) max = curr;
		}
		return max;
	}
	
	/**
	 * Unlike getMaxBurnLevel, mothballed members count here too; an empty fleet returns
	 * Float.MAX_VALUE.
	 */
	public float getMinBurnLevel() {
		float min = Float.MAX_VALUE;
		for (FleetMemberAPI member : getMembers()) {
			float curr = member.getStats().getMaxBurnLevel().getModifiedValue();
			if (curr < min) min = curr;
		}
		return min;
	}
	
	/**
	 * Same scan over base values, before modifiers.
	 */
	public float getMinBurnLevelUnmodified() {
		float min = Float.MAX_VALUE;
		for (FleetMemberAPI member : getMembers()) {
			float curr = member.getStats().getMaxBurnLevel().getBaseValue();
			if (curr < min) min = curr;
		}
		return min;
	}
	
	
	/**
	 * Adds the member's scuttle yield of supplies, fuel and heavy machinery to cargo. Non-fighters
	 * also return one of each weapon in a non-built-in slot, except those hinted SYSTEM, and each
	 * non-built-in wing. An AI core captain returns its core. Player fleets get hull-mod items
	 * back, then the slot is removed and collapsed.
	 */
	public void scuttle(FleetMemberAPI mem) {
		FleetMember member = (FleetMember) mem;
		float supplies = member.getRepairTracker().getSuppliesFromScuttling();
		float fuel = member.getRepairTracker().getFuelFromScuttling();
		float hm = member.getRepairTracker().getHeavyMachineryFromScuttling();
		
		getCargo().addSupplies(supplies);
		getCargo().addFuel(fuel);
		getCargo().addCommodity("heavy_machinery", hm); 
		
		if (!member.isFighterWing()) {
			for (String slotId : member.getVariant().getNonBuiltInWeaponSlots()) {
				BaseWeaponSpec w = member.getVariant().getWeaponSpec(slotId);
				if (w.getAIHints().contains(WeaponAPI.AIHints.SYSTEM)) continue;
				getCargo().addWeapons(w.getWeaponId(), 1);
			}
			for (String wingId : member.getVariant().getNonBuiltInWings()) {
				getCargo().addFighters(wingId, 1);
			}
		}
		if (member.getCaptain() != null && member.getCaptain().isAICore()) {
			getCargo().addCommodity(member.getCaptain().getAICoreId(), 1);
		}
		
		if (fleet != null && fleet.isPlayerFleet()) {
			HullModItemManager.getInstance().giveBackAllItems(member);
		}
		removeFleetMemberAndCollapseSlot(member);
	}
	
	/**
	 * Clears every flag first. When a flagship is given, members captained by the player character
	 * get a fresh default captain. The flagship then takes the flag and getCommander() as captain.
	 * With null, flags are only cleared.
	 */
	public void setFlagship(FleetMemberAPI flagship) {
		for (FleetMember member : getMembers()) {
			member.setFlagship(false);
			if (member.getCaptain() == CampaignEngine.getInstance().getCharacterData().getPerson() ||
					member.isFlagship()) {
				if (flagship != null) {
					member.setCaptain(new Person("steady"));
				}
			}
		}
		
		if (flagship != null) {
			flagship.setFlagship(true);
			flagship.setCaptain(getCommander());
		}		
	}
	
	/**
	 * Switch for the compact save form; when false, writeReplace returns this and readResolve
	 * skips expansion.
	 */
	public static boolean COMPRESS_MEMBERS = false;
	
	/**
	 * Set only on the clone written by writeReplace, and cleared by readResolve.
	 */
	private String compressedMembersJson = null;
	private Map<Integer, PersonAPI> compressedCaptains = null;
	
	/**
	 * The single placeholder instance for empty slots; removeFleetMemberAtIndex compares against
	 * it by reference.
	 */
	private static final FleetMember NULL_MEMBER = new FleetMember(-1, (String)null, FleetMemberType.NULL);
	
	
	
}
