/*
 * Reads ship hull and hull skin JSON files into HullSpec objects and registers each one under its
 * id. loadHull builds a base hull from scratch: sprite, bounds polygon, engine slots, weapon slots
 * and shield. loadSkin clones a base hull's spec, applies the skin's overrides, removals and slot
 * changes, and tracks whether the result stays compatible with the base hull. While the static
 * variantSpecsEnabled flag is set, each skin also gets a damaged "(D)" copy from createDamagedHull
 * and a hull-only variant, and loadSkins clears the flag once it finishes. Hulls have to be loaded
 * before skins, because a skin starts from its base hull's spec.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.loading.specs.ArtLayerSpec;
import com.fs.starfarer.loading.specs.EngineSlot2;
import com.fs.starfarer.loading.specs.EngineSlot2.EngineStyle;
import com.fs.starfarer.loading.specs.EngineSlot2.EngineStyleSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.loading.specs.WeaponSlot.SlotType;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class ShipHullSpecLoader {
	
	private static Logger log = Logger.getLogger(ShipHullSpecLoader.class);
	/**
	 * When true, loadSkin also registers a damaged copy and a hull-only variant for each skin.
	 * loadSkins sets it to false at the end, so any later call to loadSkins registers only the
	 * skins themselves.
	 */
	public static boolean variantSpecsEnabled = true;

	public static void loadHulls() throws IOException, JSONException {
		// Each listed hull file goes through loadHull. A hull id that is already registered is
		// skipped there, so the first file with a given id wins.
		List<String> hulls = LoadingUtils.listResources("data/hulls", "ship");
		
		for (String hull : hulls) {
			log.info("Loading ship hull [" + hull + "]");
			loadHull(hull);
		}
	}
	
	public static void loadSkins() throws IOException, JSONException {
		// Skin files come from the skins folder itself and from each directory listed directly
		// under it.
		List<String> skins = LoadingUtils.listResources("data/hulls/skins", "skin");
		
		for (String dir : LoadingUtils.listDirectory("data/hulls/skins")) {
			skins.addAll(LoadingUtils.listResources(dir, "skin"));
		}
		
		for (String skin : skins) {
			log.info("Loading hull skin [" + skin + "]");
			loadSkin(skin);
		}

		variantSpecsEnabled = false;
	}
	
	// Registers the damaged ("(D)") version of the given hull.
	public static void createDamagedHull(HullSpec hull) {
		HullSpec dHull = hull.clone();
		
		// All tags are dropped first, so only the tags checked below carry over to the damaged
		// copy.
		dHull.getTags().clear();
		if (hull.hasTag("special_allows_system_use")) {
			dHull.addTag("special_allows_system_use");
		}
		if (hull.hasTag("system_allows_special_use")) {
			dHull.addTag("system_allows_special_use");
		}
		if (hull.hasTag("auto_rec")) dHull.addTag("auto_rec");
		if (hull.hasTag("codex_unlockable")) dHull.addTag("codex_unlockable");
		if (hull.hasTag("restricted")) dHull.addTag("restricted");
		if (hull.hasTag("no_autofit")) dHull.addTag("no_autofit");
		if (hull.hasTag("no_autofit_unless_player")) dHull.addTag("no_autofit_unless_player");
		if (hull.hasTag("req_military")) dHull.addTag("req_military");
		if (hull.hasTag("module_hull_bar_only")) dHull.addTag("module_hull_bar_only");
		if (hull.hasTag("no_auto_penalty")) dHull.addTag("no_auto_penalty");
		
		String dId = Misc.getDHullId(hull);
		// If the clone already has the damaged id, the method returns without registering
		// anything, so no spec is registered a second time under its own id.
		if (dHull.getHullId().equals(dId)) return;
		dHull.setHullId(dId);
		dHull.setBaseHullId(hull.getBaseHullId());
		dHull.setDParentHullId(hull.getHullId());
		dHull.setCompatibleWithBase(true);
		dHull.setHullName(hull.getHullName() + " (D)");
		dHull.setBaseValue(hull.getBaseValue() * 0.75f);
		
		dHull.setDescriptionId(hull.getDescriptionId());
		
		// The fixed text is used only when the cloned spec has no description prefix of its own.
		if (dHull.getDescriptionPrefix() == null) {
			String daDesc = "由于曾遭受到严重破坏，因此只能通过在船坞花费高昂成本进行修复，才能恢复如初。庆幸的是，这些受损部件因不具备维护的需要，部署所需恢复成本大大降低。";
			dHull.setDescriptionPrefix(daDesc);
		}
		
		HullSpecRegistry.register(dId, dHull);
	}
	
	private static void loadSkin(String file) throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadMergedJson(file);
		String baseHullId = json.getString("baseHullId");
		String skinHullId = json.getString("skinHullId");
		// A skin id that is already registered is skipped, so the first skin file with that id
		// wins.
		if (HullSpecRegistry.hasSpec(skinHullId)) return;
		
		// In a total conversion, a skin whose base hull was never registered is skipped rather
		// than failing on the lookup below.
		if (StarfarerSettings.isTotalConversion() && !HullSpecRegistry.hasSpec(baseHullId)) {
			log.info("Skipping skin [" + file + "], assuming it's a core skin not used in total conversion.");
			return;
		}
		
		HullSpec spec = SpecStore.getSpec(HullSpec.class, baseHullId).clone();
		spec.getOrdnancePoints(null);
		// The skin inherits none of the base hull's tags, only those listed in its own file. Blank
		// entries are ignored.
		spec.getTags().clear();
		JSONArray tags = json.optJSONArray("tags");
		if (tags != null) {
			for (int i = 0; i < tags.length(); i++) {
				String tag = tags.getString(i).trim();
				if (!tag.isEmpty()) spec.addTag(tag);
			}
		}
		
		spec.setHullId(skinHullId);
		spec.setBaseHullId(baseHullId);
		spec.setShipFilePath(file);
		// Starts as compatible. Removals, added wings or weapons, and slot changes below clear it,
		// and an explicit "incompatibleWithBaseHull": false at the end sets it back.
		boolean compatibleWithBase = true;
		if (json.optBoolean("incompatibleWithBaseHull") == true) compatibleWithBase = false;
		
		if (json.has("coversColor")) spec.setCoversColor(JSONUtils.getColor(json, "coversColor"));
		
		if (json.has("spriteName")) spec.getSpriteSpec().setName(json.getString("spriteName"));
		if (json.has("hullName")) spec.setHullName(json.getString("hullName"));
		if (json.has("hullDesignation")) spec.setDesignation(json.getString("hullDesignation"));
		if (json.has("manufacturer")) {
			spec.setManufacturer(json.getString("manufacturer"));
		} else if (json.has("tech")) {
			spec.setManufacturer(json.getString("tech"));
		}
		// An absolute fleetPoints value takes precedence over the relative fpMod. For example, a
		// base of 10 with fpMod 2 gives 12.
		if (json.has("fleetPoints")) {
			spec.setFleetPoints(json.getInt("fleetPoints"));
		} else if (json.has("fpMod")) {
			spec.setFleetPoints(spec.getFleetPoints() + json.getInt("fpMod"));
		}
		
		// Only suppliesPerMonth sets this flag. It later decides whether crew salary is
		// recomputed.
		boolean suppliesSet = false;
		if (json.has("suppliesToRecover")) {
			spec.setSuppliesToRecover(json.getInt("suppliesToRecover"));
			
		}
		if (json.has("suppliesPerMonth")) {
			spec.setSuppliesPerMonth(json.getInt("suppliesPerMonth"));
			suppliesSet = true;
		}
		spec.setRestoreToBase(json.optBoolean("restoreToBaseHull", false));
		if (json.has("fighterBays")) {
			spec.setFighterBays(json.getInt("fighterBays"));
			// With zero or fewer fighter bays, the built-in wings copied from the base hull are
			// dropped.
			if (spec.getFighterBays() <= 0) spec.getBuiltInWings().clear();
		}
		if (json.has("ordnancePoints")) {
			spec.setOrdnancePoints(json.getInt("ordnancePoints"));
			spec.getOrdnancePoints(null);
		}
		if (json.has("baseValue")) spec.setBaseValue(json.getInt("baseValue"));
		if (json.has("maxSpeed")) spec.getEngineSpec().setMaxSpeed((float)json.getDouble("maxSpeed"));
		if (json.has("shieldEfficiency")) {
			spec.getShieldSpec().setFluxPerDamageAbsorbed((float)json.getDouble("shieldEfficiency"));
		}
		
		if (json.has("baseValueMult")) {
			// The multiplier applies to the base value as it stands after any explicit baseValue.
			// The result is truncated: 10000 × 1.25 gives 12500.
			spec.setBaseValue((int)(spec.getBaseValue() * json.getDouble("baseValueMult")));
		}
		
		// A value that was explicitly set on the base is replaced only by an explicit skin value.
		// Otherwise the default is recomputed from this skin's base value and hull size. Either
		// way the result is clamped to at least 1, so 0 becomes 1.
		if (spec.isPartsPerDmodExplicitlySet()) {
			if (json.has("parts/dmod")) spec.setPartsPerDmod(json.getInt("parts/dmod"));
		} else {
			int partsPerDmod = ShipHullSpreadsheetLoader.getDefaultPartsPerDmod(spec.getBaseValue(), spec.getHullSize());
			if (json.has("parts/dmod")) {
				partsPerDmod = json.getInt("parts/dmod");
				spec.setPartsPerDmodExplicitlySet(true);
			}
			if (partsPerDmod < 1) partsPerDmod = 1;
			spec.setPartsPerDmod(partsPerDmod);
		}
		
		if (json.has("salMult")) {
			spec.setDefaultSalaryMult((float)json.optDouble("salMult", 1f));
		}
		
		// An explicit, non-blank salary wins. Otherwise, if supplies or the salary multiplier
		// changed, salary is recomputed as baseSalary × supplies/month × multiplier. For example,
		// 100 × 5 × 1.0 gives 500.
		if (json.has("salary") && !json.getString("salary").isBlank()) {
			spec.setCrewSalaryPerMonth(json.getInt("salary"));
		} else if (suppliesSet || json.has("salMult")) {	// either supplies or salary mult specified - update salary
			int baseSalary = Global.getSettings().optIntFromArray("shipSalaryBySize", 
											spec.getHullSize().ordinal() - 2, 100);
			spec.setCrewSalaryPerMonth(Math.round(baseSalary * spec.getSuppliesPerMonth() * spec.getDefaultSalaryMult()));
		}
		
		if (json.has("descriptionId")) {
			spec.setDescriptionId(json.getString("descriptionId"));
		} else {
			// Without its own description id, the skin reuses the base hull's description.
			spec.setDescriptionId(baseHullId);
		}
		
		if (json.has("descriptionPrefix")) {
			String p = json.getString("descriptionPrefix");
			// The prefix is made to end with a period unless it already ends with "." or with a
			// closing quote after ".", "!" or "?". For example, "Refitted" becomes "Refitted.",
			// while "He said \"Go!\"" stays as it is.
			if (!p.endsWith(".") &&
					!p.endsWith(".\"") &&
					!p.endsWith("!\"") &&
					!p.endsWith("?\"")) p += ".";
			spec.setDescriptionPrefix(p);
		} else {
			spec.setDescriptionPrefix(null);
		}
		
		if (json.has("systemId")) spec.setShipSystemId(json.getString("systemId"));
		
		if (json.has("removeWeaponSlots")) {
			JSONArray list = json.getJSONArray("removeWeaponSlots");
			for (int i = 0; i < list.length(); i++) {
				String id = list.getString(i);
				// The loop breaks right after the removal, so iteration never continues over the
				// changed list. Ids with no matching slot are ignored.
				for (WeaponSlot weapon : spec.getAllWeaponSlots()) {
					if (weapon.getId().equals(id)) {
						spec.getAllWeaponSlots().remove(weapon);
						compatibleWithBase = false;
						break;
					}
				}
			}
		}
		
		if (json.has("removeEngineSlots")) {
			JSONArray list = json.getJSONArray("removeEngineSlots");
			// Slots are collected first and removed together, so earlier removals don't shift
			// later indices. For example, [0, 2] on three slots removes the first and the third.
			// Out-of-range indices are ignored.
			List<EngineSlot2> toRemove = new ArrayList<EngineSlot2>();
			for (int i = 0; i < list.length(); i++) {
				int index = list.getInt(i);
				if (index >= 0 && index < spec.getEngineSlots().size()) {
					toRemove.add(spec.getEngineSlots().get(index));
				}
			}
			spec.getEngineSlots().removeAll(toRemove);
		}
		
		
		if (json.has("removeBuiltInMods")) {
			JSONArray list = json.getJSONArray("removeBuiltInMods");
			for (int i = 0; i < list.length(); i++) {
				String id = list.getString(i);
				spec.getBuiltInMods().remove(id);
				compatibleWithBase = false;
			}
		}
		
		if (json.has("removeBuiltInWings")) {
			JSONArray list = json.getJSONArray("removeBuiltInWings");
			for (int i = 0; i < list.length(); i++) {
				String id = list.getString(i);
				spec.getBuiltInWings().remove(id);
				compatibleWithBase = false;
			}
		}
		
		if (json.has("removeBuiltInWeapons")) {
			JSONArray list = json.getJSONArray("removeBuiltInWeapons");
			for (int i = 0; i < list.length(); i++) {
				String slot = list.getString(i);
				spec.getBuiltInWeapons().remove(slot);
				compatibleWithBase = false;
			}
		}
		
		if (json.has("removeHints")) {
			JSONArray list = json.getJSONArray("removeHints");
			for (int i = 0; i < list.length(); i++) {
				// valueOf throws IllegalArgumentException for a name that isn't a ShipTypeHints
				// constant, which aborts loading of this skin.
				ShipTypeHints h = ShipTypeHints.valueOf(list.getString(i));
				spec.getHints().remove(h);
			}
		}
		
		if (json.has("addHints")) {
			JSONArray list = json.getJSONArray("addHints");
			for (int i = 0; i < list.length(); i++) {
				ShipTypeHints h = ShipTypeHints.valueOf(list.getString(i));
				spec.getHints().add(h);
			}
		}

		if (json.has("builtInMods")) {
			JSONArray list = json.getJSONArray("builtInMods");
			for (int i = 0; i < list.length(); i++) {
				spec.addBuiltInMod(list.getString(i));
			}
		}
		
		if (json.has("builtInWings")) {
			JSONArray list = json.getJSONArray("builtInWings");
			for (int i = 0; i < list.length(); i++) {
				spec.addBuiltInWing(list.getString(i));
				compatibleWithBase = false;
			}
		}
		
		if (json.has("builtInWeapons")) {
			JSONObject list = json.getJSONObject("builtInWeapons");
			if (JSONObject.getNames(list) != null) {
				for (String slot : JSONObject.getNames(list)) {
					spec.addBuiltInWeapon(slot, list.getString(slot));
					compatibleWithBase = false;
				}
			}
		}
		
		if (json.has("weaponSlotChanges")) {
			JSONObject changes = json.getJSONObject("weaponSlotChanges");
			if (JSONObject.getNames(changes) != null) {
				// Each key names a weapon slot. Only the parameters that are present are
				// overwritten.
				for (String key : JSONObject.getNames(changes)) {
					WeaponSlot slot = spec.getWeaponSlot(key);
					JSONObject params = changes.getJSONObject(key);
					if (params.has("angle")) slot.setAngle((float)params.getDouble("angle"));
					if (params.has("arc")) slot.setArc((float)params.getDouble("arc"));
					if (params.has("mount")) slot.setSlotType(JSONUtils.getEnumValue(params, "mount", WeaponSlot.SlotType.class, null));
					if (params.has("size")) slot.setSlotSize(JSONUtils.getEnumValue(params, "size", WeaponSize.class, null));
					if (params.has("type")) slot.setWeaponType(JSONUtils.getEnumValue(params, "type", WeaponType.class, null));
					compatibleWithBase = false;
				}
			}
		}
		
		if (json.has("engineSlotChanges")) {
			JSONObject changes = json.getJSONObject("engineSlotChanges");
			if (JSONObject.getNames(changes) != null) {
				for (String key : JSONObject.getNames(changes)) {
					// Keys are decimal indices into the engine slot list as it stands after
					// removeEngineSlots has run.
					int index = Integer.parseInt(key);
					EngineSlot2 slot = spec.getEngineSlots().get(index);
					JSONObject params = changes.getJSONObject(key);
					// A named style always makes the slot CUSTOM, backed by the EngineStyleSpec
					// with that id.
					if (params.has("style")) {
						String styleId = params.getString("style");
						
						EngineStyleSpec styleSpec = SpecStore.getSpec(EngineStyleSpec.class, styleId);
						slot.setStyle(EngineStyle.CUSTOM);
						slot.setStyleSpec(styleSpec);
					}
					if (params.has("width")) slot.setWidth((float)params.getDouble("width"));
					if (params.has("length")) slot.setLength((float)params.getDouble("length"));
					if (params.has("angle")) slot.setAngle((float)params.getDouble("angle"));
				}
			}
		}
		
		// Only an explicit false matters here. It overrides any incompatibility caused by the
		// changes above, while true was already applied at the start.
		if (json.has("incompatibleWithBaseHull")) {
			if (!json.getBoolean("incompatibleWithBaseHull")) compatibleWithBase = true; 
		}
		
		spec.setCompatibleWithBase(compatibleWithBase);

		HullSpecRegistry.register(skinHullId, spec);
		
		// After the first full skin pass, neither damaged hulls nor hull variants are created.
		if (!variantSpecsEnabled) return;
		
		createDamagedHull(spec);
		HullVariantSpec variant = new HullVariantSpec(skinHullId + "_Hull", spec);
		
		// The display name chosen depends only on whether the skin has any weapon slots left.
		if (spec.getAllWeaponSlots().isEmpty()) {
			variant.setVariantDisplayName("标准");
		} else {
			variant.setVariantDisplayName("特装");
		}
		variant.setSource(VariantSource.HULL);
		HullVariantRegistry.addVariant(variant);
	}
	
	public static void loadHull(String hullPath) throws IOException, JSONException {
		// Builds a HullSpec from a merged hull JSON file and registers it under its hullId. A
		// hullId that is already registered is left untouched.
		JSONObject json = LoadingUtils.loadMergedJson(hullPath);
		String hullId = json.getString("hullId");
		if (HullSpecRegistry.hasSpec(hullId)) return;
		HullSpec spec = new HullSpec(hullId);
		spec.setShipFilePath(hullPath);
		spec.setHullName(json.optString("hullName", "<missing hull name>"));
		
		String covers = json.optString("coversColor", "");
		if (!covers.isEmpty()) {
			// coversColor is expected as four comma-separated integers, red, green, blue and
			// alpha, for example "255,255,255,128". Fewer than four parts or non-numeric parts
			// throw.
			String[] sp = covers.split(",");
			spec.setCoversColor(
					new Color(
							Integer.parseInt(sp[0]),
							Integer.parseInt(sp[1]),
							Integer.parseInt(sp[2]),
							Integer.parseInt(sp[3])));
		}
		spec.setHullStyle(SpecStore.getSpec(HullStyleSpec.class, json.getString("style")));
		if (json.has("builtInWeapons")) {
			JSONObject list = json.getJSONObject("builtInWeapons");
			if (JSONObject.getNames(list) != null) {
				for (String slot : JSONObject.getNames(list))
					spec.addBuiltInWeapon(slot, list.getString(slot));
			}
		}
		if (json.has("builtInMods")) {
			JSONArray list = json.getJSONArray("builtInMods");
			for (int i = 0; i < list.length(); i++)
				spec.addBuiltInMod(list.getString(i));
		}
		if (json.has("builtInWings")) {
			JSONArray list = json.getJSONArray("builtInWings");
			for (int i = 0; i < list.length(); i++)
				spec.addBuiltInWing(list.getString(i));
		}
		
		ArtLayerSpec outSpec = new ArtLayerSpec();
		outSpec.setName(json.getString("spriteName"));
		outSpec.setSize(JSONUtils.getVector2f(json, "center").x, JSONUtils.getVector2f(json, "center").y);
		outSpec.setOffset(json.getInt("width"), json.getInt("height"));
		outSpec.setScale((float)json.getDouble("collisionRadius"));
		
		VisualBounds bounds = new VisualBounds();
		// The bounds are a flat x,y list whose vertices are joined in order, with a final edge
		// back to the first vertex. For example, 8 numbers give 4 vertices and the edges 0-1, 1-2,
		// 2-3 and 3-0. At least three numbers are needed for any bounds to be set.
		JSONArray boundsArray = json.optJSONArray("bounds");
		if (boundsArray != null && boundsArray.length() > 2) {
			Vector2f prev = JSONUtils.getVector2fAt(json, "bounds", 0);
			Vector2f orig = prev;
			for (int i = 1; i < boundsArray.length() / 2; i++) {
				Vector2f curr = JSONUtils.getVector2fAt(json, "bounds", i);
				bounds.addSegment(prev.x, prev.y, curr.x, curr.y);
				prev = curr;
			}
			bounds.addSegment(prev.x, prev.y, orig.x, orig.y);
			outSpec.setEffect(bounds);
		}
		
		spec.setSpriteSpec(outSpec);
		
		spec.setMaxViewOffset(json.optInt("viewOffset"));
		
		HullSize size = JSONUtils.getEnumValue(json, "hullSize", HullSize.class, null);
		// Only FIGHTER-sized hulls use fighter collision. Every other size, including a missing
		// one, collides as a ship.
		if (size == HullSize.FIGHTER) {
			spec.setCollisionClass(CollisionClass.FIGHTER);
		} else {
			spec.setCollisionClass(CollisionClass.SHIP);
		}
		spec.setHullSize(size);
		
		JSONArray engineSlots = json.optJSONArray("engineSlots");
		for (int i = 0; engineSlots != null && i < engineSlots.length(); i++) {
			JSONObject slot = engineSlots.getJSONObject(i);
			// Engine slots are named by position: ES0, ES1 and so on.
			String id = String.format("ES%d", i);
			SlotNode slotNode = new SlotNode(id, JSONUtils.getVector2f(slot, "location"));
			
			EngineStyle engineStyle;
			try {
				engineStyle = JSONUtils.getEnumValue(slot, "style", EngineStyle.class, null);
			} catch (Exception ex) {
				slot.put("styleId", slot.getString("style"));
				engineStyle = EngineStyle.CUSTOM;
			}
			
			EngineSlot2 newSlot = new EngineSlot2(slotNode, engineStyle,
					 (float)slot.getDouble("width"), 
					 (float)slot.getDouble("length"),
					 (float)slot.getDouble("angle"));
			// Only the exact values 128 and 256 set a contrail flag, small and large respectively.
			// Any other value sets neither.
			if ((float)slot.optDouble("contrailSize", 0) == 128) {
				newSlot.setSmallContrail(true);
			}
			if ((float)slot.optDouble("contrailSize", 0) == 256) {
				newSlot.setLargeContrail(true);
			}
			
			// A built-in style that has a matching EngineStyleSpec is switched to CUSTOM backed by
			// that spec. Otherwise, a CUSTOM slot takes its spec from styleId if present, or from
			// an inline "styleSpec" object.
			if (SpecStore.hasSpec(EngineStyleSpec.class, newSlot.getStyle().name())) {
				EngineStyleSpec styleSpec = SpecStore.getSpec(EngineStyleSpec.class, newSlot.getStyle().name());
				newSlot.setStyleSpec(styleSpec);
				newSlot.setStyle(EngineStyle.CUSTOM);
			} else {
				if (newSlot.getStyle() == EngineStyle.CUSTOM) {
					if (slot.has("styleId")) {
						EngineStyleSpec styleSpec = SpecStore.getSpec(EngineStyleSpec.class, slot.getString("styleId"));
						newSlot.setStyleSpec(styleSpec);
					} else {
						newSlot.setInlineStyleSpec(slot.getJSONObject("styleSpec"), "CUSTOM (inline)");
					}
				}
			}
			
			spec.addEngineSlot(newSlot);
		}
		
		int weaponPoints = 0;
		JSONArray weaponSlots = json.optJSONArray("weaponSlots");
		for (int i = 0; weaponSlots != null && i < weaponSlots.length(); i++) {
			JSONObject slot = weaponSlots.getJSONObject(i);
			String id = slot.getString("id");
			
			// Internal node ids follow the slot's index, for example N3 for the fourth slot, and
			// are separate from the id in the file.
			String slotId = String.format("N%d", i);
			WeaponSlot st = new WeaponSlot(id, JSONUtils.getEnumValue(slot, "type", WeaponType.class, null),
					JSONUtils.getEnumValue(slot, "size", WeaponSize.class, null),
					JSONUtils.getEnumValue(slot, "mount", SlotType.class, null),
					JSONUtils.optVector2fOrNull(slot, "position"),
					new SlotNode(slotId, JSONUtils.getVector2f(slot, "locations")), (float)slot.getDouble("angle"), (float)slot.getDouble("arc"));
			
			st.setRenderOrderMod((float)slot.optDouble("renderOrderMod", 0.0));
			
			JSONArray locations = slot.getJSONArray("locations");
			// Launch points are added only when "locations" holds more than one x,y pair. For
			// example, 6 numbers on slot 3 give the points N3.0, N3.1 and N3.2.
			if (locations.length() > 2) {
				for (int liIndex = 0; liIndex < locations.length()/2; liIndex++) {
					String locId = String.format("N%d.%d", i, liIndex);
					SlotNode l = new SlotNode(locId, JSONUtils.getVector2fAt(slot, "locations", liIndex));
					st.addLaunchPoint(l);
				}
			}
			
			// Slots are weighted by size as large 4, medium 2 and small 1. For example, one large
			// and two small slots total 6.
			switch (st.getSlotSize()) {
			case LARGE:
				weaponPoints += 4;
				break;
			case MEDIUM:
				weaponPoints += 2;
				break;
			case SMALL:
				weaponPoints++;
				break;
			}
			
			spec.addWeaponSlot(st);
		}
		
		ShieldSpec shield = new ShieldSpec();
		shield.setRadius(json.getInt("shieldRadius"));
		shield.setCenterX(JSONUtils.getVector2f(json, "shieldCenter").x);
		shield.setCenterY(JSONUtils.getVector2f(json, "shieldCenter").y);
		
		// Shield colours come from the hull style, so every hull of one style shares the same
		// shield colouring.
		shield.setRingColor(spec.getHullStyle().getRingColor());
		shield.setInnerColor(spec.getHullStyle().getInnerColor());
		spec.setShieldSpec(shield);
		
		if (json.has("moduleAnchor")) {
			spec.setModuleAnchor(JSONUtils.getVector2f(json, "moduleAnchor"));
		}
		
		HullSpecRegistry.register(hullId, spec);
	}
}
