/*
 * Holds one ship loadout layered on a hull spec: weapon ids per slot, fighter wing ids per bay,
 * flux vents and capacitors, installed hull mods with their permanent, s-mod and suppressed sets,
 * weapon groups, tags, and module variants for multi-hull ships. A variant is built either from
 * JSON by the constructor or from a hull through setHullSpec, which seeds the built-in weapons,
 * mods and wings; toJSONObject writes it back and leaves the built-ins out. The OP cost methods
 * add up weapon, wing, mod, vent and capacitor costs. They use a lazily built stats object for
 * mods that change OP costs, and every mod change marks it stale through hasOpAffectingMods.
 * autoGenerateWeaponGroups clusters fitted weapons with the nested WeaponCluster by weighted
 * feature distance into at most seven groups, and the static diff helpers price a refit in combat
 * readiness.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableStatsFactory;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.WeaponSpecLookup;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Cloneable with a deep copy of every collection; readResolve and writeReplace are the hooks a
 * Java-style serializer calls after reading and before writing, used here to rebuild transient
 * state.
 */
public class HullVariantSpec implements Cloneable, DoNotObfuscate, ShipVariantAPI {
	
	/**
	 * Kept equal to hullSpec.getHullId() by setHullSpec, so readResolve can look the transient
	 * spec up again.
	 */
	private String hullId;
	private transient HullSpec hullSpec;
	/**
	 * Slot id to weapon id, including built-in weapons, which setHullSpec writes with
	 * applyBuiltInUpgrades set so the built-in guard in addWeapon does not block them.
	 */
	private Map<String, String> weapons = new HashMap<String, String>();
	/**
	 * Slot id to module variant id; the insertion order decides getModuleIndex and the order
	 * modules are written to JSON.
	 */
	private LinkedHashMap<String, String> stationModules = new LinkedHashMap<String, String>();
	/**
	 * Wing id per bay index, with an empty string for an empty bay; the leading indexes up to the
	 * hull's built-in wing count are forced to the built-in wings by setWingId.
	 */
	private List<String> wings = new ArrayList<String>();
	private List<WeaponGroupSpec> weaponGroups = new ArrayList<WeaponGroupSpec>();
	/**
	 * Vents and capacitors each add exactly 1 to computeOPCost.
	 */
	private int numFluxVents;
	private int numFluxCapacitors;
	/**
	 * Every installed mod, built-in and permanent ones included; permanent and built-in ids are
	 * shielded from removeMod unless suppressed.
	 */
	private LinkedHashSet<String> hullMods = new LinkedHashSet<String>();
	/**
	 * Every id here is also added to hullMods; such mods cost no OP in computeHullModOPCost and
	 * removeMod refuses them.
	 */
	private LinkedHashSet<String> permaMods = new LinkedHashSet<String>();
	/**
	 * Filled by addPermaMod(id, true), so an s-mod is also a permanent mod.
	 */
	private LinkedHashSet<String> sMods = new LinkedHashSet<String>();
	private LinkedHashSet<String> sModdedBuiltIns = new LinkedHashSet<String>();
	/**
	 * Ids that addMod refuses to install and that removeMod takes out even when they are built-in
	 * or permanent.
	 */
	private LinkedHashSet<String> suppressedMods = new LinkedHashSet<String>();
	private String hullVariantId;
	private String variantDisplayName = "Strike";
	private VariantSource source;
	private String sourceDetail;
	private boolean mayAutoAssignWeapons = true;
	private boolean goalVariant = false;
	private String originalVariant = null;
	
	private transient String sourcePath = null;
	/**
	 * Null whenever there are no tags: removeTag, clearTags and writeReplace all collapse an empty
	 * set back to null.
	 */
	private LinkedHashSet<String> tags = null;
	
	/**
	 * Fields missing from the saved form come back null, so each collection is recreated first.
	 * setHullSpec then restores the transient spec from hullId and re-adds built-ins. Finally the
	 * module variants carried by writeReplace move back into the transient map.
	 */
	Object readResolve() {
		if (wings == null) wings = new ArrayList<String>();
		if (permaMods == null) permaMods = new LinkedHashSet<String>();
		if (sMods == null) sMods = new LinkedHashSet<String>();
		if (sModdedBuiltIns == null) sModdedBuiltIns = new LinkedHashSet<String>();
		if (suppressedMods == null) suppressedMods = new LinkedHashSet<String>();
		if (stationModules == null) stationModules = new LinkedHashMap<String, String>();
		// addMod skips ids already present or suppressed, so re-adding built-in mods neither
		// duplicates them nor brings back a suppressed one.
		setHullSpec(HullSpecRegistry.getSpec(hullId));
		moduleVariants = savedModuleVariants;
		savedModuleVariants = null;
		return this;
	}
	/**
	 * Not transient, unlike moduleVariants, so it carries module variants through serialization;
	 * it is filled only in writeReplace and emptied again in readResolve.
	 */
	private Map<String, HullVariantSpec> savedModuleVariants;
	/**
	 * Drops an empty tag set and decides whether module variants need saving; stock modules can be
	 * found again by id from stationModules, so nothing is saved unless at least one module is
	 * non-stock.
	 */
	Object writeReplace() {
		if (tags != null && tags.isEmpty()) tags = null;
		if (moduleVariants != null) {
			boolean nonStock = false;
			// Starts from a full copy, so when any module is non-stock every entry of the map is
			// kept, stock ones included.
			savedModuleVariants = new HashMap<>(moduleVariants);
			int i = 0;
			for (String slotId : moduleVariants.keySet()) {
				HullVariantSpec m = moduleVariants.get(slotId);
				if (m != null) {
					if (!m.isStockVariant()) {
						nonStock = true;
						savedModuleVariants.put(slotId, m);
					}
				}
				i++;
			}
			// All modules were stock: save nothing, and readResolve leaves moduleVariants null so
			// getModuleVariant falls back to lookups by id.
			if (!nonStock) savedModuleVariants = null;
		}
		return this;
	}
	
	@Override
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	@Override
	public void addTag(String tag) {
		// Created on first use so variants without tags serialize with no tag set at all.
		if (tags == null) tags = new LinkedHashSet<String>();
		tags.add(tag);
	}
	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}
	/**
	 * With no tags a fresh empty list is returned, so adding to it changes nothing; otherwise the
	 * live set is returned.
	 */
	public Collection<String> getTags() {
		if (tags == null) return new ArrayList<String>();
		return tags;
	}
	public void clearTags() {
		if (tags != null) tags.clear();
		tags = null;
	}
	
	/**
	 * Hull OP for the given character stats minus everything fitted; negative when over budget,
	 * e.g. 100 base against 90 weapons and mods plus 15 vents gives -5.
	 */
	public int getUnusedOP(MutableCharacterStatsAPI stats) {
		int used = computeOPCost(stats);
		int base = getHullSpec().getOrdnancePoints(stats);
		return base - used;
	}
	
	public Set<String> getSuppressedMods() {
		return suppressedMods;
	}
	/**
	 * The id must be suppressed before removeMod runs, because removeMod only skips its built-in
	 * and permanent guard for suppressed ids; this is how a built-in mod gets removed.
	 */
	public void addSuppressedMod(String id) {
		suppressedMods.add(id);
		removeMod(id);
	}
	/**
	 * Unsuppress first, since addMod refuses suppressed ids; only built-in or permanent mods are
	 * put back, and an ordinary mod stays removed.
	 */
	public void removeSuppressedMod(String id) {
		suppressedMods.remove(id);
		if (hullSpec.isBuiltInMod(id) || permaMods.contains(id)) {
			addMod(id);
		}
	}
	public void clearSuppressedMods() {
		// Iterates over a copy because removeSuppressedMod edits suppressedMods.
		for (String id : new ArrayList<String>(suppressedMods)) {
			removeSuppressedMod(id);
		}
	}
	
	public Set<String> getPermaMods() {
		return permaMods;
	}
	public void addPermaMod(String id) {
		addPermaMod(id, false);
	}
	/**
	 * Also installs the mod in hullMods and always marks the OP-cost stats stale, even when the
	 * mod was already installed.
	 */
	public void addPermaMod(String id, boolean sMod) {
		permaMods.add(id);
		if (sMod) sMods.add(id);
		addMod(id);
		hasOpAffectingMods = null;
	}
	/**
	 * The permanent entry must go first, or removeMod's permanent-mod guard would keep the mod
	 * installed; a built-in mod still stays unless suppressed.
	 */
	public void removePermaMod(String id) {
		permaMods.remove(id);
		sMods.remove(id);
		removeMod(id);
	}
	public LinkedHashSet<String> getSMods() {
		return sMods;
	}
	public void clearPermaMods() {
		// Iterates over a copy because removePermaMod edits permaMods.
		for (String id : new ArrayList<String>(permaMods)) {
			removePermaMod(id);
		}
	}
	
	public String getVariantFilePath() {
		return sourcePath;
	}
	
	public void setSourcePath(String filePath) {
		this.sourcePath = filePath;
	}
	
	@Override
	public EnumSet<ShipTypeHints> getHints() {
		return hullSpec.getHints();
	}

	/**
	 * True only for a carrier or civilian ship that lacks the COMBAT hint; isCivilian can also be
	 * true for a hull with nothing fitted.
	 */
	public boolean isNonCombat() {
		if ((isCarrier() || isCivilian()) && !isCombat()) return true;
		return false;
	}
	public boolean isCarrier() {
		return getHints().contains(ShipTypeHints.CARRIER);
	}
	public boolean isCombat() {
		return getHints().contains(ShipTypeHints.COMBAT);
	}
	
	/**
	 * With no modules the hull's own sprite spec is returned unchanged. Otherwise a new
	 * ArtLayerSpec starts from the hull sprite box and is widened to enclose each module, placed
	 * at its slot position with a facing of 90 and padded by half the module sprite's offsets. The
	 * offset gets the total span and the size grows by the left and top overhang. Example: a
	 * module at x 50 with half-width 30 against an initial right edge of 20 moves the right edge
	 * to 80, adding 60 on the right.
	 */
	public ArtLayerSpec getSizeWithModules() {
		if (getModuleSlots().isEmpty()) return hullSpec.getSpriteSpec();
		
		ArtLayerSpec result = new ArtLayerSpec();
		float size = hullSpec.getSpriteSpec().getWidth();
		float height = hullSpec.getSpriteSpec().getHeight();
		result.setSize(size, height);

		// Initial box from the hull sprite alone: min at minus width and height, max at the sprite
		// offsets minus width and height.
		Vector2f minV = new Vector2f(-size, -height);
		Vector2f maxV = new Vector2f(hullSpec.getSpriteSpec().getXOffset() - size, hullSpec.getSpriteSpec().getYOffset() - height);
		Vector2f initMin = new Vector2f(minV);
		Vector2f initMax = new Vector2f(maxV);
		
		for (String slotId : getModuleSlots()) {
			WeaponSlot slot = (WeaponSlot)getSlot(slotId);
			HullVariantSpec m = getModuleVariant(slotId);
			ArtLayerSpec art = m.getHullSpec().getSpriteSpec();
			Vector2f anchor = m.getHullSpec().getModuleAnchor();
			
			Vector2f modSlot = slot.computeRelativePosition(90f, anchor);
			Vector2f anchorOffsetFromCenter;
			if (anchor == null) {
				anchorOffsetFromCenter = new Vector2f(art.getWidth() - art.getXOffset()/2f, art.getHeight() - art.getYOffset()/2f);
			} else {
				anchorOffsetFromCenter = new Vector2f(-anchor.y, anchor.x);
			}
			
			float modSize;
			float spacing;
			
			anchorOffsetFromCenter.set(0, 0);
			// maxExtent is the larger of the module's two half extents; spacing pads the slot
			// point horizontally and modSize vertically.
			float maxExtent = Math.max(art.getXOffset()/2f + Math.abs(anchorOffsetFromCenter.x), art.getYOffset()/2f + Math.abs(anchorOffsetFromCenter.y));
			spacing = art.getXOffset()/2f + Math.abs(anchorOffsetFromCenter.x);
			modSize = art.getYOffset()/2f + Math.abs(anchorOffsetFromCenter.y);
			
			// rotated modules use the larger half-extent on both axes
			if (slot.getAngle() != 0) {
				modSize = maxExtent;
				spacing = maxExtent;
			}
			if (modSlot.x + spacing > maxV.x) maxV.x= modSlot.x + spacing; 
			if (modSlot.x - spacing < minV.x) minV.x= modSlot.x - spacing;
			if (modSlot.y + modSize > maxV.y) maxV.y= modSlot.y + modSize; 
			if (modSlot.y - modSize < minV.y) minV.y= modSlot.y - modSize;
		}
		
		// Growth on each side beyond the hull's own box, zero when no module reaches past it.
		float leftAdd = initMin.x - minV.x;
		float rightAdd = maxV.x - initMax.x;
		float topAdd = initMin.y - minV.y;
		float bottomAdd = maxV.y - initMax.y;
		
		// New offset is the hull's span plus the growth on both sides; for example a span of 100
		// with 10 added left and 60 right gives 170.
		result.setOffset(
				leftAdd + rightAdd + (initMax.x - initMin.x),
				topAdd + bottomAdd + (initMax.y - initMin.y)
				);
		result.setSize(
					size + leftAdd,
					height + topAdd
				);
		
		return result;
	}
	
	public boolean isTransport() {
		return getHints().contains(ShipTypeHints.TRANSPORT);
	}
	public boolean isLiner() {
		return getHints().contains(ShipTypeHints.LINER);
	}
	public boolean isFreighter() {
		return getHints().contains(ShipTypeHints.FREIGHTER);
	}
	public boolean isTanker() {
		return getHints().contains(ShipTypeHints.TANKER);
	}
	/**
	 * An explicit CIVILIAN hint wins, and stations, module ships and fighters are never civilian.
	 * Otherwise the variant counts as civilian when it has no weapons, built-in ones included, and
	 * no fitted wings.
	 */
	public boolean isCivilian() {
		if (getHints().contains(ShipTypeHints.CIVILIAN)) return true;
		if (getHints().contains(ShipTypeHints.STATION)) return false;
		if (getHints().contains(ShipTypeHints.SHIP_WITH_MODULES)) return false;
		if (isFighter()) return false;
		
		if (weapons.isEmpty() && getFittedWings().isEmpty()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the stationModules keys whose hull slot is of type STATION_MODULE, in stationModules
	 * order; throws when stationModules or the hull spec is null.
	 */
	public List<String> getModuleSlots() {
		List<String> result = new ArrayList<String>();
		if (getStationModules() == null) {
			throw new RuntimeException("stationModules is null for variant [" + getHullVariantId() + "]");
		}
		if (getHullSpec() == null) {
			throw new RuntimeException("hullSpec is null for variant [" + getHullVariantId() + "]");
		}
		
		for (String slotId : getStationModules().keySet()) {
			WeaponSlotAPI slot =  getHullSpec().getWeaponSlot(slotId);
			if (slot.getWeaponType() != WeaponType.STATION_MODULE) continue;
			if (!getStationModules().containsKey(slotId)) continue;
			result.add(slotId);
		}
		return result;
	}
	
	/**
	 * Every LAUNCH_BAY slot on the hull, fitted or not, in the hull's slot order.
	 */
	public List<String> getLaunchBaysSlotIds() {
		List<String> result = new ArrayList<>();
		for (WeaponSlot slot : getHullSpec().getAllWeaponSlots()) {
			if (slot.getWeaponType() != WeaponType.LAUNCH_BAY) continue;
			result.add(slot.getId());
		}
		return result;
	}
	
	@Override
	public FighterWingSpec getWing(int index) {
		String id = getWingId(index);
		if (id == null) return null;
		return SpecStore.getSpec(FighterWingSpec.class, id);
	}
	
	public String getWingId(int index) {
		if (index >= wings.size()) return null;
		if (index < 0) return null;
		String id = wings.get(index);
		if (id == null || id.isEmpty()) return null;
		return id;
	}
	@Override
	public void setWingId(int index, String id) {
		if (hullSpec.isBuiltInWing(index)) {
			id = hullSpec.getBuiltInWings().get(index);
		}
		
		if (id == null) id = "";

		while (wings.size() < index + 1) {
			wings.add("");
		}
		wings.set(index, id);
	}
	public List<String> getWings() {
		return wings;
	}
	@Override
	public List<String> getFittedWings() {
		List<String> result = new ArrayList<String>();
		for (String w : wings) {
			if (w == null || w.isEmpty()) continue;
			result.add(w);
		}
		return result;
	}
	/**
	 * The counter only advances on non-empty entries, so the first N fitted wings are skipped, N
	 * being the built-in wing count; this matches bay indexes when the built-in bays are filled,
	 * as setWingId arranges.
	 */
	public List<String> getNonBuiltInWings() {
		List<String> result = new ArrayList<String>();
		int index = 0;
		for (String w : wings) {
			if (w == null || w.isEmpty()) continue;
			if (index++ < getHullSpec().getBuiltInWings().size()) continue;
			result.add(w);
		}
		return result;
	}
	
	public void clear() {
		clear(true);
	}
	public void clearWeapons() {
		weapons.clear();
	}
	public void clearWings() {
		wings.clear();
	}
	/**
	 * Empties weapons and wings, then reapplies the same hull spec to put back built-in weapons,
	 * mods and wings. With clearHullMods false the installed mods stay and built-in and permanent
	 * ones are re-added; with true, mods are reset to built-in plus permanent. Vents and
	 * capacitors drop to zero, and every module is cleared as well.
	 */
	public void clear(boolean clearHullMods) {
		weapons.clear();
		if (clearHullMods) {
			hullMods.clear();
		}
		wings.clear();
		// Must follow the clears above, because setHullSpec only adds built-ins and does not
		// remove anything.
		setHullSpec(hullSpec);
		if (!clearHullMods) {
			for (String modId : hullSpec.getBuiltInMods()) {
				addMod(modId);
			}
			for (String modId : permaMods) {
				addMod(modId);
			}
		} else {
			clearHullMods();
		}
		
		numFluxVents = 0;
		numFluxCapacitors = 0;
		int i = 0;
		// i counts only slots that have a module variant; each stock module becomes a refit copy
		// with id hullId_i, e.g. the second such module gets hullId_1.
		for (String key : getStationModules().keySet()) {
			HullVariantSpec module = getModuleVariant(key);
			if (module == null) continue;
			
			// if it's not a custom module, it's a copy of the stock variant
			if (module.isStockVariant()) {
				// getModuleVariant returns the shared stock spec for stock modules, so it is
				// cloned before clear() changes it.
				module = module.clone();
				module.setSource(VariantSource.REFIT);
				module.setHullVariantId(module.getHullSpec().getHullId() + "_" + i);
				setModuleVariant(key, module);
			}
			++i;
			module.clear(); 
		}
	}
	
	/**
	 * Writes the variant in the shape the JSON constructor reads. Modules are written as an array
	 * of one-key objects, and wings leave out the built-in bays, because the constructor offsets
	 * wings by the built-in count. Hull mods leave out built-ins, permanent mods and s-mods get
	 * their own arrays, and tags are written only when present.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		
		json.put("displayName", variantDisplayName);
		json.put("hullId", hullSpec.getHullId());
		json.put("variantId", hullVariantId);
		json.put("fluxVents", numFluxVents);
		json.put("fluxCapacitors", numFluxCapacitors);
		
		if (goalVariant) {
			json.put("goalVariant", goalVariant);
		}
		
		JSONArray weaponGroups = new JSONArray();
		
		for (WeaponGroupSpec group : this.weaponGroups) {
			JSONObject curr = new JSONObject();
			curr.put("mode", group.getType().name());
			curr.put("autofire", group.isAutofireOnByDefault());
			JSONObject weapons = new JSONObject();
			for (String slot : group.getSlots()) {
				// Groups name weapons by slot; a slot whose weapon lookup yields null is left out
				// of the group's weapons object.
				BaseWeaponSpec spec = SpecStore.getSpec(BaseWeaponSpec.class, this.weapons.get(slot));
				if (spec == null) continue;
				weapons.put(slot, spec.getWeaponId());
			}
			curr.put("weapons", weapons);
			weaponGroups.put(curr);
		}
		
		if (!stationModules.isEmpty()) {
			JSONArray modules = new JSONArray();
			for (String key : stationModules.keySet()) {
				JSONObject curr = new JSONObject();
				curr.put(key, stationModules.get(key));
				modules.put(curr);
			}
			json.put("modules", modules);
		}
		
		json.put("weaponGroups", weaponGroups);
		
		if (!wings.isEmpty()) {
			JSONArray wings = new JSONArray();
			
			int i = 0;
			// When every bay is empty the variant's own wing list is emptied, so an empty array is
			// written and the stored list itself becomes empty.
			if (getFittedWings().isEmpty()) {
				this.wings.clear();
			}
			for (String id : this.wings) {
				// i advances for every bay, including null entries, so it stays aligned with bay
				// indexes when checking built-in wings.
				if (hullSpec.isBuiltInWing(i++)) continue;
				if (id == null) continue;
				String wingId = id;
				wings.put(wingId);
			}
			
			json.put("wings", wings);
		}
		
		JSONArray hullMods = new JSONArray();
		for (String modId : this.hullMods) {
			if (hullSpec.isBuiltInMod(modId)) continue;
			hullMods.put(modId);
		}
		json.put("hullMods", hullMods);
		
		JSONArray perma = new JSONArray();
		for (String modId : this.permaMods) {
			perma.put(modId);
		}
		json.put("permaMods", perma);
		
		JSONArray sMods = new JSONArray();
		for (String modId : this.sMods) {
			sMods.put(modId);
		}
		json.put("sMods", sMods);
		json.put("sModdedBuiltIns", new JSONArray(sModdedBuiltIns));
		json.put("suppressedMods", new JSONArray(suppressedMods));
		
		if (tags != null && !tags.isEmpty()) {
			JSONArray tags = new JSONArray();
			for (String tag : this.tags) {
				tags.put(tag);
			}
			json.put("tags", tags);
		}
		
		return json;
	}

	public boolean isMayAutoAssignWeapons() {
		return mayAutoAssignWeapons;
	}
	public void setMayAutoAssignWeapons(boolean mayAutoAssignWeapons) {
		this.mayAutoAssignWeapons = mayAutoAssignWeapons;
	}
	
	/**
	 * PD weapons never block autofire. Any other STRIKE weapon, any missile, or any hardpoint
	 * weapon other than a continuous beam makes the whole group start without autofire. An empty
	 * group gets autofire.
	 */
	private boolean shouldTurnAutofireOn(WeaponGroupSpec groupSpec) {
		for (String slotId : groupSpec.getSlots()) {
			BaseWeaponSpec spec = getWeaponSpec(slotId);
			if (spec.getAIHints().contains(AIHints.PD)) continue;
			if (spec.getAIHints().contains(AIHints.STRIKE)) return false;
			if (getHullSpec().getWeaponSlot(slotId).isHardpoint()) {
				if (spec instanceof BeamWeaponSpec && !((BeamWeaponSpec)spec).isBurstBeam()) {
					continue;
				}
				return false;
			}
			if (spec.getType() == WeaponType.MISSILE) return false;
		}
		return true;
	}
	
	public void autoGenerateWeaponGroups() {
		autoGenerateWeaponGroupsV2();
	}
	/**
	 * The first pass finds the largest size among non-decorative weapons that allow manual fire.
	 * The second pass gives each weapon its own WeaponCluster, then merges it, keeps it, or forces
	 * a merge so at most 7 clusters remain. The clusters are then ordered, missile groups are
	 * moved, and the result replaces weaponGroups.
	 */
	public void autoGenerateWeaponGroupsV2() {
		WeaponAPI.WeaponSize biggest = WeaponSize.SMALL;
		for (String slotId : weapons.keySet()) {
			BaseWeaponSpec spec = getWeaponSpec(slotId);
			if (spec == null) continue;
			WeaponSlot slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null) continue;
			if (slot.isDecorative()) continue;
			// NO_MANUAL_FIRE weapons still take part in clustering below; they are only left out
			// when deciding which size counts as biggest.
			if (spec.getAIHints().contains(AIHints.NO_MANUAL_FIRE)) continue;
			if (spec.getSize().ordinal() > biggest.ordinal()) {
				biggest = spec.getSize();
			}
		}
		
		List<WeaponCluster> groups = new ArrayList<WeaponCluster>();
		for (String slotId : weapons.keySet()) {
			BaseWeaponSpec spec = getWeaponSpec(slotId);
			if (spec == null) continue;
			WeaponSlot slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null) continue;
			if (slot.isDecorative()) continue;
			
			WeaponCluster group = new WeaponCluster(slot, spec, biggest);
			if (groups.isEmpty()) {
				groups.add(group);
				continue;
			}
			
			WeaponCluster closest = null;
			float closestDist = Float.MAX_VALUE;
			for (WeaponCluster curr : groups) {
				float dist = curr.distanceTo(group);
				if (dist < closestDist) {
					closest = curr;
					closestDist = dist;
				}
			}
			// Merging needs near-identical features and equal tags: a range difference of up to
			// 0.4 alone still merges, since 0.4 × 0.025 = 0.01.
			if (closest != null && closestDist <= 0.01f) {
				closest.absorb(group);
				continue;
			}
			
			// Same cap of 7 groups that assignUnassignedWeapons uses.
			int maxGroups = 7;
			if (groups.size() < maxGroups) {
				groups.add(group);
				continue;
			}
			// At the cap, find the two existing clusters closest to each other as the alternative
			// merge.
			WeaponCluster cg1 = null;
			WeaponCluster cg2 = null;
			float minDist = Float.MAX_VALUE;
			for (int i = 0; i < groups.size(); i++) {
				WeaponCluster gi = groups.get(i);
				for (int j = i + 1; j < groups.size(); j++) {
					WeaponCluster gj = groups.get(j);
					float currDist =  gi.distanceTo(gj);
					if (currDist < minDist) {
						minDist = currDist;
						cg1 = gi;
						cg2 = gj;
					}
				}
			}
			// If the new weapon is nearer its closest cluster than the closest pair are to each
			// other, it joins that cluster. Otherwise the pair merges and the weapon takes the
			// freed place, so the count stays at 7.
			if (closestDist < minDist || cg1 == null || cg2 == null) {
				closest.absorb(group);
			} else {
				cg1.absorb(cg2);
				groups.remove(cg2);
				groups.add(group);
			}
		}
		
		// Sorts ascending by score. NO_MANUAL_FIRE adds 10000 and PD adds 1000, so those groups go
		// last, and a group tag subtracts 100. Missile, rocket, hardpoint and biggest weights move
		// a group earlier: a large front hardpoint cluster (HARDPOINT 5, BIGGEST 1) scores -6,
		// ahead of a turret missile cluster at -2.
		Collections.sort(groups, new Comparator<WeaponCluster>() {
			@Override
			public int compare(WeaponCluster one, WeaponCluster two) {
				float aOne = 1000 * one.dimensions[PD] - ((one.dimensions[MISSILE] + one.dimensions[ROCKET]) * 2 + one.dimensions[HARDPOINT] + one.dimensions[BIGGEST]);
				float aTwo = 1000 * two.dimensions[PD] - ((two.dimensions[MISSILE] + two.dimensions[ROCKET]) * 2 + two.dimensions[HARDPOINT] + two.dimensions[BIGGEST]);
				aOne += one.dimensions[NO_MANUAL_FIRE] * 10000;
				aTwo += two.dimensions[NO_MANUAL_FIRE] * 10000;
				if (!one.groupTag.isEmpty()) {
					aOne -= 100;
				}
				if (!two.groupTag.isEmpty()) {
					aTwo -= 100;
				}
				float diff = aOne - aTwo;
				return (int) Math.signum(diff);
			}
		});
		
		// A missile group in first place swaps with a non-missile second group, so the first group
		// is not a missile group when the second is not.
		if (groups.size() >= 2) {
			WeaponCluster one = groups.get(0);
			WeaponCluster two = groups.get(1);
			if (one.dimensions[MISSILE] + one.dimensions[ROCKET] > 0 && two.dimensions[MISSILE] + two.dimensions[ROCKET] <= 0) {
				groups.set(0, two);
				groups.set(1, one);
			}
		}
		// A missile group in third place swaps with a non-missile second group, e.g. [gun, gun2,
		// missile] becomes [gun, missile, gun2].
		if (groups.size() >= 3) {
			WeaponCluster three = groups.get(2);
			WeaponCluster two = groups.get(1);
			if (three.dimensions[MISSILE] + three.dimensions[ROCKET] > 0 && two.dimensions[MISSILE] + two.dimensions[ROCKET] <= 0) {
				groups.set(2, two);
				groups.set(1, three);
			}
		}
		
		// Existing groups are discarded; each cluster becomes one group whose mode comes from
		// isAlternating and whose autofire comes from shouldTurnAutofireOn.
		weaponGroups.clear();
		for (WeaponCluster g : groups) {
			WeaponGroupSpec groupSpec = new WeaponGroupSpec(g.isAlternating(this) ? WeaponGroupType.ALTERNATING : WeaponGroupType.LINKED);
			for (WeaponSlot slot : g.slots) {
				groupSpec.addSlot(slot.getId());
			}
			groupSpec.setAutofireOnByDefault(shouldTurnAutofireOn(groupSpec));
			
			addWeaponGroup(groupSpec);
		}
	}
	
	/**
	 * True when any non-decorative fitted slot, built-ins included, is in no group; a slot the
	 * hull doesn't know counts as well.
	 */
	public boolean hasUnassignedWeapons() {
		for (String slotId : weapons.keySet()) {
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) continue;
				
			boolean found = false;
			for (WeaponGroupSpec g : weaponGroups) {
				if (g.getSlots().contains(slotId)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With no groups this falls back to full autogeneration. Otherwise each ungrouped
	 * non-decorative slot gets a new linked group, or joins the seventh group when exactly 7
	 * exist. Afterwards, groups with no slot that still holds a weapon are dropped.
	 */
	public void assignUnassignedWeapons() {
		if (weaponGroups.isEmpty()) {
			autoGenerateWeaponGroups();
			return;
		}
		for (String slotId : weapons.keySet()) {
			boolean found = false;
			for (WeaponGroupSpec g : weaponGroups) {
				if (g.getSlots().contains(slotId)) {
					found = true;
					break;
				}
			}
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) found = true;
			if (!found) {
				WeaponGroupSpec group;
				boolean add = false;
				if (weaponGroups.size() == 7) {
					group = weaponGroups.get(6); // all on same group, 7 is max
				} else {
					add = true;
					group = new WeaponGroupSpec(WeaponGroupType.LINKED);
				}
				group.addSlot(slotId);
				if (add) addWeaponGroup(group);
			}
		}
		
		// An explicit iterator is used so groups can be removed while looping.
		for (Iterator<WeaponGroupSpec> iter = weaponGroups.iterator(); iter.hasNext();) {
			WeaponGroupSpec w1 = iter.next();
			boolean found = false;
			for (String slot : weapons.keySet()) {
				if (w1.getSlots().contains(slot)) {
					found = true;
					break;
				}
			}
			if (w1.getSlots().isEmpty() || !found) {
				iter.remove();
			}
		}
	}
	
	/**
	 * An out-of-range index adds one new empty linked group at the end and returns it, without
	 * padding up to the index: with 2 groups, getGroup(5) returns a new group at index 2. This
	 * bypasses the empty-group check in addWeaponGroup.
	 */
	public WeaponGroupSpec getGroup(int index) {
		WeaponGroupSpec result;
		if (weaponGroups.size() > index) {
			result = weaponGroups.get(index);
		} else {
			result = new WeaponGroupSpec(WeaponGroupType.LINKED);
			weaponGroups.add(result);
		}
		return result;
	}

	/**
	 * Vents and capacitors cost one point each: 40 for weapons and wings, 15 for mods, 10 vents
	 * and 5 capacitors give 70.
	 */
	public int computeOPCost(MutableCharacterStatsAPI stats) {
		return computeWeaponOPCost(stats) + computeHullModOPCost(stats) + numFluxVents + numFluxCapacitors;
	}
	/**
	 * Built-in weapon slots and built-in wing bays cost nothing. A weapon or wing id with no spec
	 * throws. The stats passed on are null when no installed mod affects OP costs.
	 */
	public int computeWeaponOPCost(MutableCharacterStatsAPI stats) {
		int total = 0;
		for (String slotId : weapons.keySet()) {
			if (hullSpec.isBuiltIn(slotId)) continue;
			String weaponId = weapons.get(slotId);
			if (weaponId == null || weaponId.isEmpty()) continue;
			BaseWeaponSpec spec = SpecStore.getSpec(BaseWeaponSpec.class, weaponId);
			if (spec == null) {
				throw new RuntimeException("Weapon spec with id [" + weaponId + " not found");
			}
			// Called inside the loop but only rebuilds when hasOpAffectingMods was reset, so
			// repeated calls are cheap.
			updateStatsForOpCosts();
			total += spec.getOrdnancePointCost(stats, statsForOpCosts);
		}
		
		int index = 0;
		for (String wingId : wings) {
			if (hullSpec.isBuiltInWing(index++)) continue;
			if (wingId == null) continue;
			if (wingId.isEmpty()) continue;
			
			FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, wingId);
			if (spec == null) {
				throw new RuntimeException("Fighter wing spec with id [" + wingId + " not found");
			}
			updateStatsForOpCosts();
			total += spec.getOpCost(statsForOpCosts);
		}
		
		return total;
	}

	/**
	 * Transient cache rebuilt by updateStatsForOpCosts; null when no installed mod affects OP
	 * costs.
	 */
	private transient MutableStatsFactory statsForOpCosts = null;
	/**
	 * May return null: when no installed mod affects OP costs, callers get plain costs.
	 */
	public MutableShipStatsAPI getStatsForOpCosts() {
		updateStatsForOpCosts();
		return statsForOpCosts;
	}
	
	/**
	 * A null flag means the cache is stale. It is rebuilt from a fresh stats object, applying
	 * every installed mod whose effect changes OP costs. If none does, the object is dropped
	 * again.
	 */
	private void updateStatsForOpCosts() {
		if (hasOpAffectingMods == null) {
			statsForOpCosts = MutableStatsFactory.create(this);
			hasOpAffectingMods = false;
			for (String id : getHullMods()) {
				HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
				if (mod.getEffect().affectsOPCosts()) {
					hasOpAffectingMods = true;
					mod.getEffect().applyEffectsBeforeShipCreation(hullSpec.getHullSize(), statsForOpCosts, mod.getId());
				}
			}
			if (!hasOpAffectingMods) statsForOpCosts = null;
		}
	}

	public int computeHullModOPCost() {
		return computeHullModOPCost(null);
	}
	/**
	 * Adds up each ordinary mod's cost for this variant; built-in and permanent mods are free.
	 */
	public int computeHullModOPCost(MutableCharacterStatsAPI stats) {
		int total = 0;
		for (String hullModId : hullMods) {
			if (hullSpec.isBuiltInMod(hullModId)) continue;
			if (permaMods.contains(hullModId)) continue;
			total += SpecStore.getSpec(HullModSpec.class, hullModId).getCostFor(this);
		}
		return total;
	}

	@Override
	public HullVariantSpec clone() {
		HullVariantSpec result = null;
		try {
			result = (HullVariantSpec) super.clone();
			result.weapons = new HashMap<String, String>();
			result.weapons.putAll(weapons);
			result.weaponGroups = new ArrayList<WeaponGroupSpec>();
			for (WeaponGroupSpec spec : weaponGroups) {
				result.weaponGroups.add(spec.clone());
			}
			result.hullMods = new LinkedHashSet<String>();
			result.hullMods.addAll(hullMods);
			result.permaMods = new LinkedHashSet<String>();
			result.permaMods.addAll(permaMods);
			result.sMods = new LinkedHashSet<String>();
			result.sMods.addAll(sMods);
			result.sModdedBuiltIns = new LinkedHashSet<String>();
			result.sModdedBuiltIns.addAll(sModdedBuiltIns);
			result.suppressedMods = new LinkedHashSet<String>();
			result.suppressedMods.addAll(suppressedMods);
			result.stationModules = new LinkedHashMap<String, String>();
			result.stationModules.putAll(stationModules);
			result.wings = new ArrayList<String>();
			result.wings.addAll(wings);
			
			// After super.clone both fields point to the same set, so when tags exist the clone
			// gets its own copy; a null set stays null.
			if (result.tags != null && this.tags != null) {
				result.tags = new LinkedHashSet<String>();
				result.tags.addAll(tags);
			}
			
			if (moduleVariants != null) {
				result.moduleVariants = new HashMap<String, HullVariantSpec>();
				for (String slotId : moduleVariants.keySet()) {
					result.moduleVariants.put(slotId, moduleVariants.get(slotId).clone());
				}
			}
		} catch (CloneNotSupportedException e) {}
		return result;
	}

	/**
	 * Three states: null means the OP-cost stats must be rebuilt before use, true or false records
	 * whether any installed mod affects OP costs.
	 */
	private transient Boolean hasOpAffectingMods = null; 
	/**
	 * Suppressed ids and duplicates are ignored, and only a real addition marks the OP-cost stats
	 * stale.
	 */
	public void addMod(String id) {
		if (suppressedMods.contains(id)) return;
		if (hullMods.contains(id)) return;
		
		hasOpAffectingMods = null;
		hullMods.add(id);
	}
	
	/**
	 * Same order as getSortedMods, resolved to specs; a missing spec throws.
	 */
	public List<HullModSpec> getAllSortedMods(){
		List<HullModSpec>result= new ArrayList<HullModSpec>();
		for(String id: getSortedMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
			if(mod!=null) {
				result.add(mod);
			}else {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
		}
		return result;
	}
	
	/**
	 * Visible mods in three bands, each keeping its original order: built-in or permanent
	 * non-d-mods first, other mods next, d-mods last. For example user mod a, built-in b and d-mod
	 * c come out as b, a, c.
	 */
	public List<String> getSortedMods(){
		List<String> hullMods = new ArrayList<>(getVisibleHullMods());
		List<String> iDonicHulls = new ArrayList<>();
		List<String> dMods=new ArrayList<String>();
		for(String id: hullMods) {
			boolean builtinMod = this.getHullSpec().isBuiltInMod(id);
			boolean permaMod=getPermaMods().contains(id);
			boolean dMod = DModManager.getMod(id).hasTag("dmod");
			if((builtinMod&&!dMod)||(permaMod&&!dMod)) {
				iDonicHulls.add(id);
			}
			else if(dMod) {
				dMods.add(id);
			}
		}
		hullMods.removeAll(iDonicHulls);
		hullMods.addAll(0,iDonicHulls);
		
		//move dmods to end of list
		hullMods.removeAll(dMods);
		hullMods.addAll(dMods);
		return hullMods;
	}
	/**
	 * A suppressed id is always removed. Otherwise built-in and permanent ids are refused, and the
	 * OP-cost stats are marked stale only when something was actually removed.
	 */
	public void removeMod(String id) {
		if (suppressedMods.contains(id)); else {
			if (hullSpec.isBuiltInMod(id)) return;
			if (permaMods.contains(id)) return;
		}
		if (hullMods.remove(id)) {
			hasOpAffectingMods = null;
		}
	}
	
	/**
	 * The mods that computeHullModOPCost charges for.
	 */
	public Collection<String> getNonBuiltInHullmods() {
		List<String> result = new ArrayList<String>();
		for (String hullmod: getHullMods()) {
			if (getHullSpec().isBuiltInMod(hullmod)) continue;
			if (getPermaMods().contains(hullmod)) continue;
			result.add(hullmod);
		}
		return result;
	}
	
	@Override
	public Collection<String> getHullMods() {
		return hullMods;
	}
	
	/**
	 * Leaves out mods whose spec is hidden everywhere.
	 */
	public Collection<String> getVisibleHullMods() {
		List<String> mods = new ArrayList<String>();
		for (String id : hullMods) {
			HullModSpec s = SpecStore.getSpec(HullModSpec.class, id);
			if (!s.isHiddenEverywhere()) {
				mods.add(id);
			}
		}
		return mods;
	}
	public boolean hasHullMod(String id) {
		return getHullMods().contains(id);
	}
	/**
	 * Resets to built-in plus permanent mods; suppressed ones stay out because addMod skips them.
	 */
	public void clearHullMods() {
		hullMods.clear();
		for (String modId : hullSpec.getBuiltInMods()) {
			addMod(modId);
		}
		for (String modId : permaMods) {
			addMod(modId);
		}
	}
	
	public List<HullModSpec> getAllVisibleMods(){
		List<HullModSpec>result= new ArrayList<HullModSpec>();
		for(String id: getVisibleHullMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
			if(mod!=null) {
				result.add(mod);
				
			}else {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
		}
		return result;

	}

	public List<HullModSpec> getAllMods() {
		List<HullModSpec>result= new ArrayList<HullModSpec>();
		for(String id: hullMods) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
			if(mod!=null) {
				result.add(mod);
			}else {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
		}
		return result;
		
	}
	
	/**
	 * Id is "empty_" plus the hull id. Only built-ins are fitted, and no source is set, so
	 * isEmptyHullVariant stays false until the source is set to HULL.
	 */
	public static HullVariantSpec createEmptyVariant(String hullId) {
		HullSpec spec = HullSpecRegistry.getSpec(hullId);
		
		HullVariantSpec empty = new HullVariantSpec("empty_" + hullId, spec);
		return empty;
	}
	
	public HullVariantSpec(String hullVariantId, HullSpec hullSpec) {
		this.hullVariantId = hullVariantId;
		setHullSpec(hullSpec);
	}
	
	/**
	 * The hull spec is applied first so built-ins exist before the optional lists. Mods, permanent
	 * mods and s-mods come next, then suppressions so they can remove what was just added, then
	 * wings, weapon groups and their weapons, modules and tags. Missing displayName, hullId,
	 * variantId, fluxVents, fluxCapacitors or weaponGroups makes the JSON calls throw.
	 */
	public HullVariantSpec(JSONObject json) throws JSONException {
		variantDisplayName = json.getString("displayName");
		String hullId = json.getString("hullId");
		setHullSpec(SpecStore.getSpec(HullSpec.class, hullId));
		hullVariantId = json.getString("variantId");
		numFluxVents = json.getInt("fluxVents");
		numFluxCapacitors = json.getInt("fluxCapacitors");
		
		JSONArray hullMods = json.optJSONArray("hullMods");
		if (hullMods != null) {
			for (int i = 0; i < hullMods.length(); i++) {
				String id = hullMods.getString(i);
				addMod(id);
			}
		}
		JSONArray perma = json.optJSONArray("permaMods");
		if (perma != null) {
			for (int i = 0; i < perma.length(); i++) {
				String id = perma.getString(i);
				permaMods.add(id);
				addMod(id);
			}
		}
		JSONArray sMods = json.optJSONArray("sMods");
		if (sMods != null) {
			for (int i = 0; i < sMods.length(); i++) {
				String id = sMods.getString(i);
				// addPermaMod marks the id as permanent and installs it as well as recording the
				// s-mod.
				addPermaMod(id, true);
			}
		}
		JSONArray sModdedBuiltIns = json.optJSONArray("sModdedBuiltIns");
		if (sModdedBuiltIns != null) {
			for (int i = 0; i < sModdedBuiltIns.length(); i++) {
				String id = sModdedBuiltIns.getString(i);
				this.sModdedBuiltIns.add(id);
			}
		}
		JSONArray suppressedMods = json.optJSONArray("suppressedMods");
		if (suppressedMods != null) {
			for (int i = 0; i < suppressedMods.length(); i++) {
				String id = suppressedMods.getString(i);
				// Applied after every mod list so the removal takes effect on mods those lists
				// installed.
				addSuppressedMod(id);
			}
		}
		
		if (json.has("wings")) {
			JSONArray wings = json.getJSONArray("wings");
			for (int i = 0; i < wings.length(); i++) {
				String id = wings.optString(i, "");
				// Saved wings leave out the built-in bays, so they are offset: with 2 built-in
				// wings, the first saved wing goes to bay 2.
				setWingId(i + hullSpec.getBuiltInWings().size(), id);
				if (!id.isEmpty()) {
					FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, id);
				}
			}
		}
		
		goalVariant = json.optBoolean("goalVariant", false);
		
		JSONArray weaponsGroups = json.getJSONArray("weaponGroups");
		for (int i = 0; i < weaponsGroups.length(); i++) {
			JSONObject group = weaponsGroups.getJSONObject(i);
			// The mode is read as an enum name, with null when it is absent.
			WeaponGroupType type = com.fs.starfarer.loading.JSONUtils.getEnumValue(group, "mode", WeaponGroupType.class, null);
			WeaponGroupSpec groupSpec = new WeaponGroupSpec(type);
			boolean auto = group.optBoolean("autofire", false);
			groupSpec.setAutofireOnByDefault(auto);
			JSONObject weapons = group.getJSONObject("weapons");
			// getNames returns null for an empty object, which is why it is checked before
			// looping.
			if (JSONObject.getNames(weapons) != null) {
				for (String slotId : JSONObject.getNames(weapons)) {
					String weaponId = weapons.getString(slotId);
					WeaponSlot slot = (WeaponSlot) getSlot(slotId);
					// addWeapon without the built-in flag skips built-in slots, so JSON cannot
					// replace a built-in weapon, but the slot still joins the group.
					addWeapon(slotId, SpecStore.getSpec(BaseWeaponSpec.class, weaponId));
					
					groupSpec.addSlot(slotId);
				}
			}
			// A group with no weapons is dropped.
			if (!groupSpec.getSlots().isEmpty()) {
				addWeaponGroup(groupSpec);
			}
		}
		
		if (json.has("modules")) {
			// Two forms are accepted: one object mapping slots to module ids, or the array of
			// one-key objects that toJSONObject writes.
			JSONObject modulesSingle = json.optJSONObject("modules");
			if (modulesSingle != null && JSONObject.getNames(modulesSingle) != null) {
				for (String key : JSONObject.getNames(modulesSingle)) {
					String value = modulesSingle.getString(key);
					stationModules.put(key, value);
				}
			}
			if (modulesSingle == null) {
				JSONArray modules = json.getJSONArray("modules");
				for (int i = 0; i < modules.length(); i++) {
					JSONObject module = modules.getJSONObject(i);
					// Only the first key of each array element is read.
					String key = JSONObject.getNames(module)[0];
					String value = module.getString(key);
					stationModules.put(key, value);
				}
			}
		}
		
		JSONArray tags = json.optJSONArray("tags");
		if (tags != null) {
			for (int i = 0; i < tags.length(); i++) {
				String tag = tags.optString(i);
				if (tag == null || tag.isBlank()) continue;
				addTag(tag);
			}
		}

		// Every variant loaded from JSON gets false here, while variants built from a hull keep
		// the default true.
		mayAutoAssignWeapons = false;
	}

	public Map<String, String> getStationModules() {
		return stationModules;
	}
	public String getStationModuleId(String slotId) {
		return stationModules.get(slotId);
	}

	public boolean isGoalVariant() {
		return goalVariant;
	}
	public void setGoalVariant(boolean goalVariant) {
		this.goalVariant = goalVariant;
	}

	public VariantSource getSource() {
		return source;
	}

	public void setSource(VariantSource source) {
		this.source = source;
	}
	
	public String getSourceDetail() {
		return sourceDetail;
	}
	public void setSourceDetail(String sourceDetail) {
		this.sourceDetail = sourceDetail;
	}
	
	@Override
	public boolean isStockVariant() {
		if (source == VariantSource.STOCK) return true;
		return false;
	}

	/**
	 * True only for a HULL-source variant whose mods, weapons and wings are all built-in. Any wing
	 * entry past the built-in count counts, even an empty one, so a hull without built-in wings
	 * and a wing list of [""] is not empty.
	 */
	public boolean isEmptyHullVariant() {
		boolean modsBesidesBuiltIn = false;
		for (String id : hullMods) {
			if (!hullSpec.isBuiltInMod(id)) modsBesidesBuiltIn = true;
		}
		boolean wingsBesidesBuiltIn = false;
		for (int i = 0; i < wings.size(); i++) {
			if (!hullSpec.isBuiltInWing(i)) wingsBesidesBuiltIn = true;
		}
		if (!modsBesidesBuiltIn && !wingsBesidesBuiltIn && getNonBuiltInWeaponSlots().isEmpty()) {
			if (source == VariantSource.HULL) return true;
		}
		return false;
	}
	
	public boolean isCommonMissionVariant() {
		if (source == VariantSource.MISSION_DESIGN) return true;
		return false;
	}

	public void setHullSpecAPI(ShipHullSpecAPI spec) {
		setHullSpec((HullSpec) spec);
	}
	
	/**
	 * Adds the hull's built-in weapons, mods and wings on top of whatever is already fitted and
	 * removes nothing; it also marks the OP-cost stats stale and updates hullId.
	 */
	public void setHullSpec(HullSpec hullSpec) {
		this.hullSpec = hullSpec;
		hullId = hullSpec.getHullId();
		hasOpAffectingMods = null;
		
		for (String slotId : hullSpec.getBuiltInWeapons().keySet()) {
			String weaponId = hullSpec.getBuiltInWeapons().get(slotId);
			BaseWeaponSpec spec = SpecStore.getSpec(BaseWeaponSpec.class, weaponId);
			addWeapon(slotId, spec, true);
		}
		
		for (String modId : hullSpec.getBuiltInMods()) {
			addMod(modId);
		}
		
		int index = 0;
		for (String wingId : hullSpec.getBuiltInWings()) {
			setWingId(index++, wingId);
		}
	}

	/**
	 * Rewrites the built-in bays from the current hull spec; setWingId forces the built-in id in
	 * each of them.
	 */
	public void refreshBuiltInWings() {
		int index = 0;
		for (String wingId : hullSpec.getBuiltInWings()) {
			setWingId(index++, wingId);
		}
	}

	public void setHullVariantId(String variantId) {
		hullVariantId = variantId;
	}

	/**
	 * Without a designation it returns the display name, plus the hull name when there is one.
	 * Display names starting with "damaged" go before the whole designation. A designation with
	 * one of the listed prefixes wraps the display name: "Heavy Cruiser" with "Assault" gives
	 * "Heavy Assault Cruiser". An empty display name returns the designation alone.
	 */
	public String getFullDesignationForShip() {
		if (!getHullSpec().hasDesignation()) {
			if (!getHullSpec().hasHullName()) {
				return variantDisplayName;
			}
			return variantDisplayName + " " + getHullSpec().getHullName();
		} else {
			String dm = getHullSpec().getDesignation();
			if (variantDisplayName.startsWith("damaged") || variantDisplayName.startsWith("Damaged")) {
				return variantDisplayName + " " + dm;
			} else if (dm.startsWith("Heavy ") ||
					dm.startsWith("Phase ") ||
					dm.startsWith("Dextral ") ||
					dm.startsWith("Sinistral ") ||
					dm.startsWith("Advanced ") ||
					dm.startsWith("Fast ") || dm.startsWith("Light ")) {
				int space = dm.indexOf(' ');
				// The split is at the first space, which exists because each listed prefix ends in
				// a space.
				return dm.substring(0, space) + " " + variantDisplayName + " " + dm.substring(space + 1);
			} else if (variantDisplayName.isEmpty()){
				return dm;
			} else {
				return variantDisplayName + " " + dm;
			}
		}
	}
	

	/**
	 * Fighters take the fighter wording. Hulls with a name but no designation use the display name
	 * plus the hull name, and the rest go to the ship designation methods.
	 */
	public String getFullDesignationWithHullName() {
		if (isFighter()) return getFullDesignationForFighter();
		
		if (!getHullSpec().hasHullName()) {
			return getFullDesignationForShip();
		} else if (!getHullSpec().hasDesignation()) {
			if (variantDisplayName.isEmpty()) {
				return getHullSpec().getHullName();
			}
			return variantDisplayName + " " + getHullSpec().getHullName();
		} else {
			return getFullDesignationWithHullNameForShip();
		}
	}
	
	/**
	 * Returns the prefix word without its trailing space for the same seven prefixes that
	 * getLastPartOfDesignation strips, otherwise null.
	 */
	public String getFirstPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) {
			return null;
		}
		
		String dm = getHullSpec().getDesignation();
		if (dm.startsWith("Fast ")) return "Fast";
		if (dm.startsWith("Heavy ")) return "Heavy";
		if (dm.startsWith("Light ")) return "Light";
		
		if (dm.startsWith("Phase ")) return "Phase";
		if (dm.startsWith("Dextral ")) return "Dextral";
		if (dm.startsWith("Sinistral ")) return "Sinistral";
		if (dm.startsWith("Advanced ")) return "Advanced";
		return null;
	}
	public String getDesignation() {
		return getHullSpec().getDesignation();
	}
	/**
	 * Strips the first word for those prefixes, e.g. "Fast Frigate" gives "Frigate"; other
	 * designations come back whole, and null is returned without a designation.
	 */
	public String getLastPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) {
			return null;
		}
		
		String dm = getHullSpec().getDesignation();
		if (dm.startsWith("Heavy ") ||
				dm.startsWith("Fast ") ||
				dm.startsWith("Light ") ||
				dm.startsWith("Dextral ") ||
				dm.startsWith("Sinistral ") ||
				dm.startsWith("Advanced ") ||
				dm.startsWith("Phase ")) {
			int space = dm.indexOf(' ');
			return dm.substring(space + 1);
		}
		return dm;
	}

	/**
	 * Stations show only the designation. An empty hull variant shows the hull name with class,
	 * the designation and a fixed suffix in place of the display name. Other variants prefix the
	 * hull name with class to the ship designation.
	 */
	public String getFullDesignationWithHullNameForShip() {
		if (isStation()) {
			return getHullSpec().getDesignation();
		} else if (!getHullSpec().hasHullName()) {
			return getFullDesignationForShip();
		} else {
			String hullNameWithDashClass = getHullSpec().getHullNameWithDashClass();
			if (isEmptyHullVariant()) {
				return hullNameWithDashClass + " " + getHullSpec().getDesignation() + " 船体";
			}
			return hullNameWithDashClass + " " + getFullDesignationForShip();
		}
	}

	/**
	 * Fighter names end in a fixed wing suffix, and the display name is left out when it is empty.
	 */
	public String getFullDesignationForFighter() {
		if (!getHullSpec().hasDesignation()) {
			return getHullSpec().getHullName() + " " + variantDisplayName + " 联队";
		} else {
			if (variantDisplayName.isEmpty()) {
				return hullSpec.getHullName() + " 联队";
			}
			return hullSpec.getHullName() + " " + variantDisplayName + " 联队";
		}
	}
	public String getWingTypeDesignationForFighter() {
		if (variantDisplayName.isEmpty()) {
			return "联队";
		}
		return variantDisplayName + " 联队";
	}

	@Override
	public String getHullVariantId() {
		return hullVariantId;
	}

	public List<WeaponGroupSpec> getWeaponGroups() {
		return weaponGroups;
	}
	
	/**
	 * Empty groups are ignored, so every stored group added this way holds at least one slot.
	 */
	public void addWeaponGroup(WeaponGroupSpec group) {
		if (group.getSlots().isEmpty()) return;
		weaponGroups.add(group);
	}
	
	public void addWeapon(String slotId, String weaponId) {
		addWeapon(slotId, WeaponSpecLookup.getWeaponSpec(weaponId));
	}
	public void addWeapon(String slotId, BaseWeaponSpec weapon) {
		addWeapon(slotId, weapon, false);
	}
	/**
	 * Built-in slots can be written only with applyBuiltInUpgrades, which setHullSpec passes; only
	 * the weapon's id is stored, so the spec must not be null.
	 */
	public void addWeapon(String slotId, BaseWeaponSpec weapon,
			boolean applyBuiltInUpgrades) {
		if (!applyBuiltInUpgrades && hullSpec.isBuiltIn(slotId)) {
			return;
		}
		weapons.put(slotId, weapon.getWeaponId());
	}
	@Override
	public void clearSlot(String slotId) {
		weapons.remove(slotId);
	}

	@Override
	public HullSpec getHullSpec() {
		return hullSpec;
	}
	@Override
	public BaseWeaponSpec getWeaponSpec(String slotId) {
		if (slotId == null) return null;
		return SpecStore.getSpec(BaseWeaponSpec.class, weapons.get(slotId));
	}
	
	public String getWeaponId(String slot) {
		if (slot == null) return null;
		if (!weapons.containsKey(slot)) return null;
		return weapons.get(slot);
	}
	
	@Override
	public Collection<String> getFittedWeaponSlots() {
		List<String> slots = new ArrayList<String>();
		for (String slotId : weapons.keySet()) {
			WeaponSlot slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) continue;
			slots.add(slotId);
		}
		return slots;
	}
	
	public WeaponSlotAPI getSlot(String slot) {
		return hullSpec.getWeaponSlot(slot);
	}
	/**
	 * The live key set of weapons, so removing from it unfits weapons.
	 */
	public Collection<String> getAllFittedSlots() {
		return weapons.keySet();
	}
	/**
	 * Fitted slot ids minus the hull's built-in slot ids.
	 */
	public List<String> getNonBuiltInWeaponSlots() {
		List<String> result = new ArrayList<String>(weapons.keySet());
		result.removeAll(hullSpec.getBuiltInWeapons().keySet());
		return result;
	}

	public int getNumFluxVents() {
		return numFluxVents;
	}

	public void setNumFluxVents(int numFluxVents) {
		this.numFluxVents = numFluxVents;
	}

	public int getNumFluxCapacitors() {
		return numFluxCapacitors;
	}

	public void setNumFluxCapacitors(int numFluxCapacitors) {
		this.numFluxCapacitors = numFluxCapacitors;
	}

	public String getDisplayName() {
		return variantDisplayName;
	}
	
	public void setVariantDisplayName(String displayName) {
		this.variantDisplayName = displayName;
	}

	public HullSize getHullSize() {
		return hullSpec.getHullSize();
	}
	
	public boolean isFighter() {
		if (hullSpec.getHullSize() == HullSize.FIGHTER) return true;
		return false;
	}
	
	/**
	 * orig prices only what the refit took away or replaced; repaired also prices additions. Both
	 * are divided by the hull's OP, and no OP returns 0. The result is the larger of the loss
	 * share and the CR above the malfunction threshold, capped by the repaired share. Example: OP
	 * 100, orig 10, repaired 20, CR 0.7, threshold 0.4 gives max(0.1, min(0.3, 0.2)) = 0.2.
	 */
	public static float computeVariantDiffCRImpact(CharacterStats stats, MutableShipStatsAPI stats2, float computedCR, HullVariantSpec roundStart, HullVariantSpec roundEnd) {
		float threshold = StarfarerSettings.getCombatReadinessPlugin().getMalfunctionThreshold(null);
		
		float orig = computeVariantDiff(stats, roundStart, roundEnd, true);
		float repaired = computeVariantDiff(stats, roundStart, roundEnd, false);
		float max = 1f;
		
		float maxCR = roundEnd.getHullSpec().getOrdnancePoints(stats);
		if (maxCR <= 0) return 0f;
		
		float lossFactor = orig / maxCR;
		float restoredFactor = repaired / maxCR;
		
		float curr = lossFactor;
		float any = Math.min(Math.max(0, computedCR - threshold), restoredFactor);
		curr = Math.max(curr, any);
		
		return curr * 
					max;
	}
	
	/**
	 * Compares every slot of one's hull and wing bays 0 to 19. Anything present in one and gone or
	 * replaced in two costs one's OP value. Additions count only when discount is false. With
	 * discount only lost capacitors and vents count, otherwise changes in both directions do. Mods
	 * count the same way, priced by one's hull size, and the total is scaled by
	 * crLossMultForRefit.
	 */
	public static float computeVariantDiff(CharacterStats stats, HullVariantSpec one, HullVariantSpec two, boolean discount) {
		float discountBy = StarfarerSettings.getFloat("crLossMultForRefit");
		float discountByWeapons  = StarfarerSettings.getFloat("crLossMultForRefitWeapons");
		float discountByHullMods  = StarfarerSettings.getFloat("crLossMultForRefitHullmods");
		float total = 0;
		for (WeaponSlot slot : one.getHullSpec().getAllWeaponSlots()) {
			String slotId = slot.getId();
			BaseWeaponSpec w1 = one.getWeaponSpec(slotId);
			BaseWeaponSpec w2 = two.getWeaponSpec(slotId);
			
			// Reference comparison of the looked-up specs; two empty slots also match here.
			if (w1 == w2) continue;
			if (w1 != null) {
				float add = w1.getOrdnancePointCost(stats, one.getStatsForOpCosts()) * discountByWeapons;
				total += add;
			} else {
				if (discount) continue;
				total += w2.getOrdnancePointCost(stats) * discountByWeapons;
			}
		}
		
		// getWingId gives null past the end of a list, so a shorter wing list compares as empty
		// bays.
		for (int i = 0; i < 20; i++) {
			String w1 = one.getWingId(i);
			String w2 = two.getWingId(i);
			
			FighterWingSpec f1 = null;
			if (w1 != null && !w1.isEmpty()) {
				f1 = SpecStore.getSpec(FighterWingSpec.class, w1);
			}
			
			FighterWingSpec f2 = null;
			if (w2 != null && !w2.isEmpty()) {
				f2 = SpecStore.getSpec(FighterWingSpec.class, w2);
			}			
			
			boolean same = false;
			
			if (w1 == w2) {
				same = true;
			} else if (w1 != null && w1.equals(w2)) same = true;

			if (same) continue;
			
			if (w1 != null) {
				float add = f1.getOpCost(one.getStatsForOpCosts()) * discountByWeapons;
				total += add;
			} else {
				if (discount) continue;
				total += f2.getOpCost(two.getStatsForOpCosts()) * discountByWeapons;
			}
		}
		
		if (discount) {
			// With discount, only capacitors and vents that one had over two count, e.g. 10
			// capacitors down to 8 adds 2.
			total = total + Math.max(0, one.getNumFluxCapacitors() - two.getNumFluxCapacitors()) + Math.max(0, one.getNumFluxVents() - two.getNumFluxVents());
		} else {
			total = total + Math.abs(one.getNumFluxCapacitors() - two.getNumFluxCapacitors()) + Math.abs(one.getNumFluxVents() - two.getNumFluxVents());
		}
		
		for (HullModSpec spec : one.getAllMods()) {
			if (!two.getHullMods().contains(spec.getId())) {
				total += spec.getCostFor(one.getHullSize()) * discountByHullMods;
			}
		}
		
		if (!discount) {
			for (HullModSpec spec : two.getAllMods()) {
				if (!one.getHullMods().contains(spec.getId())) {
					total += spec.getCostFor(one.getHullSize()) * discountByHullMods;
				}
			}
		}

		total *= discountBy;
		
		return total;
	}

	public boolean isStation() {
		return hullSpec.getHints().contains(ShipTypeHints.STATION);
	}

	public String getFighterNameWithoutWing() {
		if (variantDisplayName.isEmpty()) {
			return getHullSpec().getHullName();
		}
		return getHullSpec().getHullName() + " " + getDisplayName();
	}

	public boolean hasDMods() {
		for (String modId : hullMods) {
			HullModSpec s = SpecStore.getSpec(HullModSpec.class, modId);
			if (s.hasTag("dmod")) return true;
		}
		return false;
	}

	/**
	 * A hull flagged restore-to-base counts as a d-hull even without d-mods.
	 */
	public boolean isDHull() {
		if (hullSpec.isRestoreToBase()) return true;
		for (String modId : hullMods) {
			HullModSpec s = SpecStore.getSpec(HullModSpec.class, modId);
			if (s.hasTag("dmod")) return true;
		}
		return false;
	}

	/**
	 * When unset, a variant whose own id is registered reports that id, otherwise null.
	 */
	public String getOriginalVariant() {
		if (originalVariant == null) {
			if (HullVariantRegistry.hasVariant(hullVariantId)) {
				return hullVariantId;
			}
		}
		return originalVariant;
	}
	public void setOriginalVariant(String originalVariant) {
		this.originalVariant = originalVariant;
	}

	/**
	 * Holds only non-stock module variants; stock modules are loaded by id from stationModules in
	 * getModuleVariant.
	 */
	private transient Map<String, HullVariantSpec> moduleVariants = null;
	
	/**
	 * A null variant removes the slot's override. A stock variant also removes it without changing
	 * stationModules, so the slot falls back to its stored id, and the map is dropped when no
	 * non-stock entry remains. A non-stock variant is stored and its id recorded in
	 * stationModules.
	 */
	public void setModuleVariant(String slotId, ShipVariantAPI moduleVariant) {
		if (moduleVariant == null) {
			if (moduleVariants != null) {
				moduleVariants.remove(slotId);
				if (moduleVariants.isEmpty()) moduleVariants = null;
			}
			return;
		}

		// stock variants are not stored as module variants
		if (moduleVariant.isStockVariant()) {
			if (moduleVariants != null) {
				moduleVariants.remove(slotId);

				boolean nonStock = false;
				for (HullVariantSpec v : moduleVariants.values()) {
					if (v == null) continue;
					if (!v.isStockVariant()) {
						nonStock = true;
						break;
					}
				}
				if (!nonStock) {
					moduleVariants = null;
				}
			}
			return;
		}

		if (moduleVariants == null) moduleVariants = new HashMap<String, HullVariantSpec>();
		moduleVariants.put(slotId, (HullVariantSpec)moduleVariant);
		stationModules.put(slotId, moduleVariant.getHullVariantId());
	}
	@Override
	public HullVariantSpec getModuleVariant(String slotId) {
		if (moduleVariants != null && moduleVariants.containsKey(slotId)) {
			return moduleVariants.get(slotId);
		}
		List<String> moduleSlots = getModuleSlots();
		for (String moduleSlot : moduleSlots) {
			if (moduleSlot.equals(slotId)) {
				String moduleId = getStationModuleId(slotId);
				if (moduleId == null) return null;
				HullVariantSpec module = SpecStore.getSpec(HullVariantSpec.class, moduleId);
				return module;
			}
		}
		return null;
	}

	public Map<String, HullVariantSpec> getModuleVariants() {
		return moduleVariants;
	}
	
	public void setModuleVariants(Map<String, HullVariantSpec> moduleVariants) {
		this.moduleVariants = moduleVariants;
	}
	
	/**
	 * 1-based position in stationModules insertion order; a missing slot gives 0, since indexOf
	 * returns -1.
	 */
	public int getModuleIndex(String slot) {
		List<String> modules = new ArrayList<String>(stationModules.keySet());
		int index = modules.indexOf(slot) + 1;
		return index;
	}
	
	public Map<String, String> getWeapons() {
		return weapons;
	}

	public LinkedHashSet<String> getSModdedBuiltIns() {
		return sModdedBuiltIns;
	}

	/**
	 * Indexes into WeaponCluster.dimensions and distanceWeights; NUM_DIMENSIONS must stay one past
	 * the largest index.
	 */
	public static int RANGE = 0;
	public static int FRONT = 1;
	public static int HARDPOINT = 2;
	public static int KINETIC = 3;
	public static int PD = 4;
	public static int ROCKET = 5;
	public static int MISSILE = 6;
	public static int LINKED = 7;
	public static int ALT = 8;
	public static int BEAM = 9;
	
	public static int BIGGEST = 10;
	public static int NO_MANUAL_FIRE = 11;
	
	public static int NUM_DIMENSIONS = 12;
	/**
	 * A group of weapon slots described by a feature vector, which averages the features of its
	 * weapons, and a group tag; autoGenerateWeaponGroupsV2 merges clusters by the weighted
	 * distance between vectors.
	 */
	public static class WeaponCluster {
		/**
		 * Larger weights separate clusters more strongly. RANGE is weighted per unit, so ranges of
		 * 500 and 1000 differ by 12.5, while a difference in NO_MANUAL_FIRE alone adds 100.
		 */
		static float [] distanceWeights = new float [NUM_DIMENSIONS];
		static {
			distanceWeights[RANGE] = 25 * 0.001f;
			distanceWeights[FRONT] = 3f;
			distanceWeights[HARDPOINT] = 1;
			distanceWeights[KINETIC] = 1.1f;
			distanceWeights[PD] = 7f;
			distanceWeights[ROCKET] = 3f;
			distanceWeights[MISSILE] = 6f;
			distanceWeights[LINKED] = 20f;
			distanceWeights[ALT] = 30f;
			distanceWeights[BEAM] = 1f;
			
			distanceWeights[BIGGEST] = 11f;
			distanceWeights[NO_MANUAL_FIRE] = 100f;
		}
		public float [] dimensions = new float[NUM_DIMENSIONS];
		
		/**
		 * Features become the mean weighted by slot count: 3 slots at range 600 absorbing 1 slot
		 * at range 1000 gives (1800 + 1000) / 4 = 700. For the tag, the larger cluster's tag wins
		 * and ties keep this one's, except that an untagged cluster always takes the other's tag.
		 */
		public void absorb(WeaponCluster two) {
			float one1 = slots.size();
			float two1 = two.slots.size();
			slots.addAll(two.slots);
			weaponSpecs.addAll(two.weaponSpecs);
			for (int i = 0; i < dimensions.length; i++) {
				dimensions[i] = (one1 * dimensions[i] + two1 * two.dimensions[i]) / (one1 + two1);
			}
			
			if (!groupTag.isEmpty() || two.groupTag.isEmpty()) {
				if (two1 > one1) {
					groupTag = two.groupTag;
				}
			}
			if (groupTag.isEmpty() && !two.groupTag.isEmpty()) {
				groupTag = two.groupTag;
			}
		}
		
		public List<WeaponSlot> slots = new ArrayList<WeaponSlot>();
		public List<BaseWeaponSpec> weaponSpecs = new ArrayList<BaseWeaponSpec>();
		/**
		 * Set by the spec constructor to the weapon's group tag, or an empty string when it has
		 * none.
		 */
		public String groupTag ;
		
		public WeaponCluster() {}
		/**
		 * One weapon's features. FRONT needs forward (0 degrees) within 95% of the slot arc and no
		 * PD, and DO_NOT_AIM missiles always count as front. HARDPOINT needs front and is raised
		 * to 5 for the biggest size, while PD scales BIGGEST to 0.05. RANGE is capped at 2000, and
		 * PD weapons with range up to 500 are set to 500. Missiles with 20 or more ammo and no
		 * STRIKE, DO_NOT_AIM or GUIDED_POOR hint count as rockets, the rest as missiles.
		 */
		public WeaponCluster(WeaponSlot slot, BaseWeaponSpec spec, WeaponAPI.WeaponSize biggest) {
			slots.add(slot);
			weaponSpecs.add(spec);
			
			EnumSet<AIHints> hints = spec.getAIHints();
			
			dimensions[KINETIC] = spec.getDamageType() == DamageType.KINETIC ? 1 : 0;
			dimensions[PD] = hints.contains(AIHints.PD) ? 1 : 0;
			dimensions[FRONT] = Misc.isInArc(slot.getAngle(), slot.getArc() * 0.95f, 0) && dimensions[PD] <= 0? 1 : 0;
			if (spec.getType() == WeaponType.MISSILE && spec.getAIHints().contains(AIHints.DO_NOT_AIM)) {
				dimensions[FRONT] = 1f;
			}
			dimensions[HARDPOINT] = slot.isHardpoint() && dimensions[FRONT] > 0 ? 1 : 0;
			dimensions[BIGGEST] = biggest.ordinal() <= spec.getSize().ordinal() ? 1 : 0;
			if (dimensions[PD] > 0) {
				dimensions[BIGGEST] *= 0.05f;
			}
			if (dimensions[BIGGEST] > 0) {
				dimensions[HARDPOINT] *= 5f;
			}
			dimensions[RANGE] = spec.getMaxRange();
			if (dimensions[RANGE] > 2000f) {
				dimensions[RANGE] = 2000f;
			}
			if (dimensions[PD] > 0 && spec.getMaxRange() <= 500f) {
				dimensions[RANGE] = 500f;
			}
			if (spec.getType() == WeaponType.MISSILE) {
				if (spec.getMaxAmmo() >= 20 && 
						!hints.contains(AIHints.STRIKE) &&
						!hints.contains(AIHints.DO_NOT_AIM) &&
						!hints.contains(AIHints.GUIDED_POOR)) {
					dimensions[ROCKET] = 1;
				} else {
					dimensions[MISSILE] = 1;
				}
			}
			
			dimensions[LINKED] = hints.contains(AIHints.GROUP_LINKED) ? 1 : 0;
			dimensions[ALT] = hints.contains(AIHints.GROUP_ALTERNATING) ? 1 : 0;
			dimensions[BEAM] = spec.isBeam() ? 1 : 0;
			dimensions[NO_MANUAL_FIRE] = spec.getAIHints().contains(AIHints.NO_MANUAL_FIRE) ? 1 : 0;
			
			groupTag = spec.getWeaponGroupTag();
			if (groupTag == null) groupTag = "";
		}
		

		/**
		 * Weighted absolute feature differences. A tag mismatch adds 100000, far above the largest
		 * weighted feature sum of about 237, so differently tagged clusters never meet the merge
		 * threshold and are paired last.
		 */
		public float distanceTo(WeaponCluster two) {
			float distance = 0;
			
			if (!groupTag.equals(two.groupTag)) {
				distance += 100000;
			}
			
			for (int i = 0; i < dimensions.length; i++) {
				float d1 = dimensions[i];
				float d2 = two.dimensions[i];
				float diff = Math.abs(d1 - d2);
				distance += diff * distanceWeights[i];
			}
			return distance;
		}

		/**
		 * A single weapon never alternates, and a majority of GROUP_ALTERNATING over GROUP_LINKED
		 * hints makes the group alternate. Missile groups without linked hints or beams alternate,
		 * while linked-hinted or not fully forward groups do not. The remaining groups alternate
		 * when their peak flux reaches the ship budget: capacity 6000 and dissipation 400 give
		 * 1980 + 400 = 2380, so a peak of 2500 alternates.
		 */
		public boolean isAlternating(HullVariantSpec variant) {
			if (weaponSpecs.size() == 1) return false;
			
			if (dimensions[ALT] > dimensions[LINKED]) return true;
			
			boolean missile = (dimensions[ROCKET] + dimensions[MISSILE]) > 0 && (dimensions[LINKED] <= 0) && (dimensions[BEAM] <= 0);
			
			if (missile || dimensions[LINKED] > 0 || dimensions[FRONT] < 1) {
				return missile;
			}
			
			float weaponsPeak = 0;
			for (BaseWeaponSpec spec : weaponSpecs) {
				// Peak for a projectile weapon is charge-time flux plus one burst of shots; an
				// interruptible burst counts as a single shot.
				if (spec instanceof ProjectileWeaponSpec) {
					ProjectileWeaponSpec proj = (ProjectileWeaponSpec) spec;
					int burstSize = proj.getBurstSize();
					if (proj.isInterruptibleBurst()) {
						burstSize = 1;
					}
					weaponsPeak += proj.getChargeTime() * proj.getEnergyPerSecond() + proj.getEnergyPerShot() * burstSize;
				} else if (spec instanceof BeamWeaponSpec) {
					BeamWeaponSpec beam = (BeamWeaponSpec) spec;
					// A burst beam counts its flux over charge-up plus burst duration, and a
					// continuous beam adds nothing to the peak.
					if (beam.isBurstBeam()) {
						float burstTime = beam.getBurstDuration() + beam.getChargeupTime();
						weaponsPeak += beam.getEnergyPerSecond() * burstTime;
					}
				}
			}
			float shipCapacity = variant.getNumFluxCapacitors() * Ship.FLUX_PER_CAPACITOR +
					variant.getHullSpec().getFluxCapacity();
			float shipDissRate = variant.getNumFluxVents() * Ship.DISSIPATION_PER_VENT +
					variant.getHullSpec().getFluxDissipation() * 1f;
			// alternate when the group's burst flux reaches a third of capacity plus one second of dissipation
			float shipPeak = shipCapacity * 0.33f + shipDissRate;
			boolean alternate = weaponsPeak >= shipPeak;
			
			return alternate;
		}
	}
}
