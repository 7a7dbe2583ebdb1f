/*
 * Keeps every loaded spec in one static map, keyed by the spec's class and then by id, both in
 * insertion order, and fills it through loadSpecs in the order the specs depend on one another.
 * Hulls, variants, fighter wings and weapons live in their own registries, and getSpec asks those
 * first so that both paths give the same object. Loading must run after the mods are listed and
 * before any lookup. loadShipParts needs the hulls already registered, because variant files are
 * checked against them. One object can be stored under several classes, as commodities are under
 * both CommoditySpec and ResourceSpec.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.BattleObjectiveSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.mission.MissionRecord;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fs.starfarer.loading.specs.EngineSlot2;
import com.fs.starfarer.loading.specs.HullStyleSpec;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.api.characters.SkillEffectType;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

/**
 * Every loaded spec, by its class and id.
 */
public class SpecStore {
	/**
	 * Both levels are LinkedHashMaps, so getSpecIds and getAll return specs in the order they were
	 * first stored. The outer order also decides which class wins in getSpec's fallback search.
	 */
	private static Map<Class<?>, Map<String, Object>> specs = new LinkedHashMap<Class<?>, Map<String, Object>>();

	public static void putSpec(Class<?> type, String id, Object spec) {
		// Creates the class's map with its first spec. A second put with the same id replaces the
		// spec but keeps its first place in the order. The spec is not checked against type here;
		// a mismatch surfaces only when getSpec or getAll casts it.
		Map<String, Object> byId = specs.get(type);
		if (byId == null) {
			byId = new LinkedHashMap<String, Object>();
			specs.put(type, byId);
		}
		byId.put(id, spec);
	}

	/**
	 * The spec with this id: hulls, variants, wings and weapons from their registries, else the
	 * one stored under the class, or else under any class of that type; null when there is none.
	 */
	public static <T> T getSpec(Class<T> type, String id) {
		// For the four registry classes a registry hit wins over any stored entry, and a miss
		// falls through to the store.
		Object registered = getRegistered(type, id);
		if (registered != null) return type.cast(registered);
		Map<String, Object> byId = specs.get(type);
		if (byId != null && byId.containsKey(id)) return type.cast(byId.get(id));
		// Walks the classes in store order and takes the first one that is the type or a subtype
		// of it. Asking for a superclass therefore finds a spec stored only under one of its
		// subclasses.
		for (Map.Entry<Class<?>, Map<String, Object>> e : specs.entrySet()) {
			if (type.isAssignableFrom(e.getKey()) && e.getValue().containsKey(id)) {
				return type.cast(e.getValue().get(id));
			}
		}
		return null;
	}

	/** The spec of the kinds the registries hold, so both give the same object; null for others. */
	private static Object getRegistered(Class<?> type, String id) {
		// Compared with ==, so only these exact classes use a registry; a subclass such as
		// BeamWeaponSpec is looked up in the store.
		if (type == HullSpec.class) return HullSpecRegistry.getSpecOrNull(id);
		// hasVariant is checked first, so a missing variant gives null here.
		if (type == HullVariantSpec.class) return HullVariantRegistry.hasVariant(id) ? HullVariantRegistry.getVariant(id) : null;
		if (type == FighterWingSpec.class) return FighterWingRegistry.getSpec(id, true);
		if (type == BaseWeaponSpec.class) return SpecRegistry.findWeaponSpec(id);
		return null;
	}

	/** The ids of the specs stored under the class, in the order they were stored. */
	public static List<String> getSpecIds(Class<?> type) {
		Map<String, Object> byId = specs.get(type);
		// A copy, so changing it does not touch the store. A class that was never stored gives an
		// empty list.
		return byId == null ? new ArrayList<String>() : new ArrayList<String>(byId.keySet());
	}

	public static void clearSpecs(Class<?> type) {
		// Drops the whole class, so the next put starts a fresh map and a fresh order.
		specs.remove(type);
	}

	/**
	 * Reads the spec files of the data folder and the enabled mods into the store, after the scripts
	 * and texts (loadScriptsAndText): planet types
	 * from data/config/planets.json, battle objectives from data/config/battle_objectives.json,
	 * campaign terrain from data/config/terrain.json and campaign pings from
	 * data/config/pings.json, each an object of specs by id; the commodities, which are also the
	 * cargo resources, from the rows of data/campaign/commodities.csv; the economy's specs, the
	 * skills, aptitudes and campaign events (loadSkillAndEventSpecs); hull styles from
	 * data/config/hull_styles.json and engine styles from data/config/engine_styles.json; then the
	 * hulls: the .ship files under data/hulls, the rows of data/hulls/ship_data.csv, and the .skin
	 * files under data/hulls/skins; then what the ships are made of (loadShipParts); then the
	 * default ship roles.
	 */
	public static void loadSpecs(ResourceLoaderState loadState) throws IOException, JSONException {
		// Scripts are compiled first, because the skills, hull mods and ship systems loaded below
		// create their script objects through ScriptStore.
		loadScriptsAndText(loadState);
		JSONObject planets = LoadingUtils.loadMergedJson("data/config/planets.json");
		// getNames returns null for an empty object, and the empty array keeps the loop from
		// failing.
		for (String id : JSONObject.getNames(planets) == null ? new String[0] : JSONObject.getNames(planets)) {
			putSpec(PlanetSpec.class, id, new PlanetSpec(id, planets.getJSONObject(id)));
		}
		JSONObject objectives = LoadingUtils.loadMergedJson("data/config/battle_objectives.json");
		for (String id : JSONObject.getNames(objectives) == null ? new String[0] : JSONObject.getNames(objectives)) {
			putSpec(BattleObjectiveSpec.class, id, new BattleObjectiveSpec(id, objectives.getJSONObject(id)));
		}
		JSONObject terrain = LoadingUtils.loadMergedJson("data/config/terrain.json");
		for (String id : JSONObject.getNames(terrain) == null ? new String[0] : JSONObject.getNames(terrain)) {
			putSpec(TerrainSpec.class, id, new TerrainSpec(id, terrain.getJSONObject(id)));
		}
		JSONObject pings = LoadingUtils.loadMergedJson("data/config/pings.json");
		for (String id : JSONObject.getNames(pings) == null ? new String[0] : JSONObject.getNames(pings)) {
			putSpec(CampaignPingSpec.class, id, new CampaignPingSpec(id, pings.getJSONObject(id)));
		}
		JSONArray commodities = LoadingUtils.loadCsv("id", "data/campaign/commodities.csv");
		for (int i = 0; i < commodities.length(); i++) {
			CommoditySpec spec = new CommoditySpec(commodities.getJSONObject(i));
			// Stored twice, as a commodity and as a cargo resource, so both lookups give the same
			// object.
			putSpec(CommoditySpec.class, spec.getId(), spec);
			putSpec(ResourceSpec.class, spec.getId(), spec);
		}
		loadEconSpecs();
		loadSkillAndEventSpecs();
		JSONObject hullStyles = LoadingUtils.loadMergedJson("data/config/hull_styles.json");
		for (String id : JSONObject.getNames(hullStyles) == null ? new String[0] : JSONObject.getNames(hullStyles)) {
			putSpec(HullStyleSpec.class, id, new HullStyleSpec(id, hullStyles.getJSONObject(id)));
		}
		JSONObject engineStyles = LoadingUtils.loadMergedJson("data/config/engine_styles.json");
		for (String id : JSONObject.getNames(engineStyles) == null ? new String[0] : JSONObject.getNames(engineStyles)) {
			putSpec(EngineSlot2.EngineStyleSpec.class, id, new EngineSlot2.EngineStyleSpec(id, engineStyles.getJSONObject(id)));
		}
		// Hulls load before loadShipParts, which checks every variant's hull against
		// HullSpecRegistry.
		ShipHullSpecLoader.loadHulls();
		ShipHullSpreadsheetLoader.loadShipHulls();
		ShipHullSpecLoader.loadSkins();
		loadShipParts();
		FactionSpec.loadDefaultShipRoles();
	}

	/**
	 * What the ships are made of, from the data folder and the enabled mods, merged as the hulls
	 * are: the hull mods of data/hullmods/hull_mods.csv and the ship systems of
	 * data/shipsystems/ship_systems.csv, each with the class its row names for its effect or stats
	 * script; the shots of data/weapons/proj_data.csv and the weapons of
	 * data/weapons/weapon_data.csv into SpecRegistry; the fighter wings of
	 * data/hulls/wing_data.csv into FighterWingRegistry; and the stock variants, the .variant
	 * files under data/variants, into HullVariantRegistry. Earlier ones of these kinds are
	 * forgotten first. A file that does not parse, or a name in it that does not resolve, fails
	 * the load naming the file.
	 */
	public static void loadShipParts() throws IOException, JSONException {
		// Clears the earlier hull mods, systems, weapons, shots and wings, so a second load does
		// not keep entries that have since been removed.
		clearSpecs(HullModSpec.class);
		clearSpecs(ShipSystemDefinition.class);
		SpecRegistry.clearAll();
		FighterWingRegistry.clear();
		// Hull mods load before the variants, which are checked against them through hasSpec.
		forEachRow("data/hullmods/hull_mods.csv", row -> {
			HullModSpec mod = new HullModSpec(row.getString("id"), row.optString("name"));
			for (ShipAPI.HullSize size : ShipAPI.HullSize.values()) {
				// Each hull size has its own cost column, named "cost " followed by the lowercased
				// enum name. A missing column gives 0.
				mod.setCostFor(size, row.optInt("cost " + size.name().toLowerCase()));
			}
			mod.setHiddenEverywhere(row.optBoolean("hidden"));
			for (String tag : row.optString("tags").split(",")) {
				if (!tag.isBlank()) mod.addTag(tag.trim());
			}
			// An empty or missing sprite or script column leaves the mod's own default in place.
			if (!row.optString("sprite").isEmpty()) mod.setSpriteName(row.getString("sprite"));
			// The class named in script is built through ScriptStore and must be a HullModEffect.
			// Otherwise the cast fails, and forEachRow reports the row's file.
			if (!row.optString("script").isEmpty()) mod.setEffect((HullModEffect) ScriptStore.createInstance(row.getString("script")));
			putSpec(HullModSpec.class, mod.getId(), mod);
		});
		forEachRow("data/shipsystems/ship_systems.csv", row -> {
			ShipSystemDefinition system = new ShipSystemDefinition(row.getString("id"));
			system.setType(JSONUtils.getEnumValue(row, "type", ShipSystemDefinition.SystemType.class, ShipSystemDefinition.SystemType.PLAIN));
			system.setIn((float) row.optDouble("in", 0));
			system.setActive((float) row.optDouble("active", 1));
			system.setOut((float) row.optDouble("out", 0));
			system.setCooldown((float) row.optDouble("cooldown", 1));
			system.setFluxPerSecond((float) row.optDouble("flux/second", 0));
			system.setFluxPerUse((float) row.optDouble("flux/use", 0));
			// A missing uses column gives -1, and a missing toggle or turning allowed column gives
			// false.
			system.setMaxUses(row.optInt("uses", -1));
			system.setRegen((float) row.optDouble("regen", 0));
			system.setToggle(row.optBoolean("toggle"));
			system.setTurningAllowed(row.optBoolean("turning allowed"));
			system.setFlameoutOnImpactChance((float) row.optDouble("flameout chance", 0));
			system.getWeaponTypes().addAll(JSONUtils.parseEnumSet(row.optString("weapon types"), WeaponAPI.WeaponType.class));
			if (!row.optString("stats script").isEmpty()) {
				system.setStatsScript((ShipSystemStatsScript) ScriptStore.createInstance(row.getString("stats script")));
			}
			putSpec(ShipSystemDefinition.class, system.getId(), system);
		});
		// Shots load before weapons, because a projectile weapon looks up its shot by id.
		forEachRow("data/weapons/proj_data.csv", row -> {
			DamageInfo damage = new DamageInfo((float) row.optDouble("damage", 0), false,
					JSONUtils.getEnumValue(row, "damage type", DamageType.class, DamageType.KINETIC));
			// An empty missile type makes a plain projectile. Any other value makes a missile
			// whose engine takes the speed and turn columns.
			if (row.optString("missile type").isEmpty()) {
				ProjectileSpec shot = new ProjectileSpec();
				shot.setSpawnType(JSONUtils.getEnumValue(row, "spawn type", ProjectileSpawnType.class, ProjectileSpawnType.BALLISTIC));
				// A missing speed, range or spawn type gives 500, 1000 and BALLISTIC.
				shot.setMoveSpeed((float) row.optDouble("speed", 500));
				shot.setMaxRange((float) row.optDouble("range", 1000));
				shot.setDamage(damage);
				SpecRegistry.addProjectileSpec(row.getString("id"), shot);
			} else {
				MissileSpec missile = new MissileSpec();
				missile.setType(JSONUtils.getEnumValue(row, "missile type", MissileSpec.MissileType.class, null));
				missile.setDamage(damage);
				missile.setLaunchSpeed((float) row.optDouble("launch speed", 0));
				missile.setMaxFlightTime((float) row.optDouble("flight time", 10));
				EngineSpec engine = missile.getHullSpec().getEngineSpec();
				engine.setMaxSpeed((float) row.optDouble("speed", 500));
				engine.setAcceleration((float) row.optDouble("acceleration", 500));
				engine.setDeceleration((float) row.optDouble("acceleration", 500));
				engine.setMaxTurnRate((float) row.optDouble("turn rate", 90));
				engine.setTurnAcceleration((float) row.optDouble("turn acceleration", 180));
				SpecRegistry.addProjectileSpec(row.getString("id"), missile);
			}
		});
		forEachRow("data/weapons/weapon_data.csv", row -> {
			String id = row.getString("id");
			BaseWeaponSpec weapon;
			// A row with no projectile is a beam. Otherwise the named shot must already be in
			// SpecRegistry.
			if (row.optString("projectile").isEmpty()) {
				BeamWeaponSpec beam = new BeamWeaponSpec(id);
				beam.setBurstDuration((float) row.optDouble("burst duration", 0));
				beam.setBurstCooldown((float) row.optDouble("burst cooldown", 0));
				weapon = beam;
			} else {
				ProjectileWeaponSpec gun = new ProjectileWeaponSpec(id);
				Object shot = SpecRegistry.getProjectileSpec(row.getString("projectile"));
				// Thrown inside the row loader, so forEachRow wraps it with the name of the file
				// the row came from.
				if (shot == null) throw new RuntimeException("No projectile [" + row.getString("projectile") + "]");
				gun.setProjectileSpec(shot);
				// A projectile weapon defaults to a burst delay of 0.1 and a refire delay of 1.
				gun.setBurstDelay((float) row.optDouble("burst delay", 0.1));
				gun.setRefireDelay((float) row.optDouble("refire delay", 1));
				weapon = gun;
			}
			weapon.setWeaponName(row.optString("name"));
			// The mount type is read once and also used as the weapon's type.
			weapon.setMountType(JSONUtils.getEnumValue(row, "type", WeaponAPI.WeaponType.class, null));
			weapon.setType(weapon.getMountType());
			weapon.setSize(JSONUtils.getEnumValue(row, "size", WeaponAPI.WeaponSize.class, null));
			weapon.setMaxRange((float) row.optDouble("range", 500));
			// Sets the weapon's own damage, which is separate from the shot's damage read from
			// proj_data.csv.
			weapon.getDamage().setDamage((float) row.optDouble("damage", 0));
			weapon.getDamage().setType(JSONUtils.getEnumValue(row, "damage type", DamageType.class, DamageType.ENERGY));
			weapon.setFluxCostToFire((float) row.optDouble("flux/shot", 0));
			weapon.setOrdnancePointCost((float) row.optDouble("OPs", 0));
			weapon.setBaseValue((float) row.optDouble("base value", 0));
			weapon.setTurnRate((float) row.optDouble("turn rate", 90));
			weapon.setMaxAmmo(row.optInt("ammo", -1));
			weapon.setAmmoPerSecond((float) row.optDouble("ammo/sec", 0));
			weapon.setBurstSize(row.optInt("burst size", 1));
			weapon.setChargeupTime((float) row.optDouble("chargeup", 0));
			weapon.setChargedownTime((float) row.optDouble("chargedown", 0));
			for (String tag : row.optString("tags").split(",")) {
				if (!tag.isBlank()) weapon.getTags().add(tag.trim());
			}
			SpecRegistry.addWeaponSpec(id, weapon);
		});
		forEachRow("data/hulls/wing_data.csv", row -> {
			FighterWingSpec wing = new FighterWingSpec();
			wing.setId(row.getString("id"));
			// Required: a row without variant throws. The variant itself is checked only after the
			// variant files have loaded.
			wing.setVariantId(row.getString("variant"));
			wing.setNumFighters(row.optInt("num", 1));
			// A missing formation or role gives V and FIGHTER. The numeric columns default to 0,
			// except num and rarity, which default to 1.
			wing.setFormation(JSONUtils.getEnumValue(row, "formation", FormationType.class, FormationType.V));
			wing.setRole(JSONUtils.getEnumValue(row, "role", WingRole.class, WingRole.FIGHTER));
			wing.setRoleDesc(row.optString("role desc"));
			wing.setRange((float) row.optDouble("range", 0));
			wing.setAttackRunRange((float) row.optDouble("attack run range", 0));
			wing.setAttackPositionOffset((float) row.optDouble("attack position offset", 0));
			wing.setRefitTime((float) row.optDouble("refit", 0));
			wing.setFleetPoints(row.optInt("fleet pts"));
			wing.setOpCost((float) row.optDouble("op cost", 0));
			wing.setBaseValue((float) row.optDouble("base value", 0));
			wing.setTier(row.optInt("tier"));
			wing.setRarity((float) row.optDouble("rarity", 1));
			for (String tag : row.optString("tags").split(",")) {
				if (!tag.isBlank()) wing.addTag(tag.trim());
			}
			wing.setSourceMod(row);
			FighterWingRegistry.register(wing.getId(), wing);
		});
		// Variants load after the hulls, hull mods, weapons and wings, because checkVariantNames
		// looks each of them up.
		for (String path : LoadingUtils.listOptionalResources("data/variants", "variant")) {
			try {
				JSONObject json = LoadingUtils.loadMergedJson(path);
				checkVariantNames(json);
				HullVariantSpec variant = new HullVariantSpec(json);
				variant.setSource(VariantSource.STOCK);
				HullVariantRegistry.addVariant(variant, true);
			} catch (RuntimeException | JSONException e) {
				throw loadFailed(path, e);
			}
		}
		// Runs after every variant is registered, so a wing may name a variant from any file. A
		// single missing variant fails the whole load.
		for (String id : FighterWingRegistry.getSpecIds()) {
			if (!HullVariantRegistry.hasVariant(FighterWingRegistry.getSpec(id).getVariantId())) {
				throw loadFailed("data/hulls/wing_data.csv", new RuntimeException("Fighter wing [" + id + "]: no variant ["
						+ FighterWingRegistry.getSpec(id).getVariantId() + "]"));
			}
		}
	}

	/** Builds a spec from a row of a data file. */
	private interface RowLoader {
		/**
		 * Declared to throw Exception so the lambdas can call methods that throw checked
		 * exceptions; forEachRow wraps whatever they throw.
		 */
		void load(JSONObject row) throws Exception;
	}

	/** Each row of the CSV file of the data folder and the enabled mods, merged by id; none when there is no file. */
	private static void forEachRow(String path, RowLoader loader) throws IOException {
		JSONArray rows;
		try {
			// A parse failure is wrapped with the path; an IOException goes out as it is.
			rows = LoadingUtils.loadCsv("id", path);
		} catch (JSONException e) {
			throw loadFailed(path, e);
		}
		// Rows go to the loader in merged order, and the first failing row stops the whole load.
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			try {
				loader.load(row);
			} catch (Exception e) {
				// Names the file the row came from, using the source key LoadingUtils puts on each
				// row. A bad row from a mod therefore names the mod's file rather than the data
				// path.
				throw loadFailed(row.optString(LoadingUtils.ROW_SOURCE_KEY, path), e);
			}
		}
	}

	/** Fails naming the hull, weapon, fighter wing or hull mod of the variant's file that is not loaded. */
	private static void checkVariantNames(JSONObject json) throws JSONException {
		// Collects every missing name before failing, so one message lists them all, as "Not
		// found: [hull x, weapon y]".
		List<String> missing = new ArrayList<String>();
		// hullId and weaponGroups must be present, and each group must have a weapons object; a
		// missing one throws JSONException. wings and hullMods may be left out.
		if (!HullSpecRegistry.hasSpec(json.getString("hullId"))) missing.add("hull " + json.getString("hullId"));
		JSONArray groups = json.getJSONArray("weaponGroups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject weapons = groups.getJSONObject(i).getJSONObject("weapons");
			for (String slot : JSONObject.getNames(weapons) == null ? new String[0] : JSONObject.getNames(weapons)) {
				if (!SpecRegistry.hasWeaponSpec(weapons.getString(slot))) missing.add("weapon " + weapons.getString(slot));
			}
		}
		JSONArray wings = json.optJSONArray("wings");
		for (int i = 0; wings != null && i < wings.length(); i++) {
			// Empty entries in the wing list are skipped rather than reported.
			String id = wings.optString(i, "");
			if (!id.isEmpty() && !FighterWingRegistry.hasSpec(id)) missing.add("fighter wing " + id);
		}
		JSONArray mods = json.optJSONArray("hullMods");
		for (int i = 0; mods != null && i < mods.length(); i++) {
			// Hull mods are checked through hasSpec on the store, because they have no registry.
			if (!hasSpec(HullModSpec.class, mods.getString(i))) missing.add("hull mod " + mods.getString(i));
		}
		if (!missing.isEmpty()) throw new RuntimeException("Not found: " + missing);
	}

	private static RuntimeException loadFailed(String file, Exception cause) {
		// Keeps the cause, so the stack trace still shows where the failure started.
		return new RuntimeException("Loading [" + file + "] failed: " + cause.getMessage(), cause);
	}

	/**
	 * The enabled mod a row came from, by the source LoadingUtils tags it with; null for the
	 * core data.
	 */
	public static ModManager.ModSpec getModSpec(String rowSource) {
		// Null, or a source that no enabled mod's path prefixes, means core data.
		if (rowSource == null) return null;
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			// The slash keeps a mod at mods/a from matching a row from mods/ab/data.csv. The first
			// matching mod in the enabled list wins.
			if (rowSource.startsWith(mod.getPath() + "/")) return mod;
		}
		return null;
	}

	/** Encoded data files are not read by this build. */
	public static String decodeCsv(String text) {
		throw new UnsupportedOperationException("Encoded data files are not supported");
	}

	/**
	 * The description of the id and kind; null when there is none. Descriptions are stored under
	 * the id and the kind's name joined by "_", as "asteroid_ASTEROID".
	 */
	public static Description getDescription(String id, Description.Type type) {
		return getSpec(Description.class, id + "_" + type.name());
	}

	/** Every hull mod spec, in the order they were stored. */
	public static List<HullModSpec> getAllHullMods() {
		return getAll(HullModSpec.class);
	}

	/** Every mission the player can pick. */
	public static List<MissionRecord> getMissions() {
		return getAll(MissionRecord.class);
	}

	/** The specs stored under the class, in the order they were stored. */
	public static <T> List<T> getAll(Class<T> type) {
		// A new list on each call, empty for an unknown class. Each spec is cast, so one stored
		// under the wrong class throws ClassCastException.
		List<T> result = new ArrayList<T>();
		Map<String, Object> byId = specs.get(type);
		if (byId == null) return result;
		for (Object spec : byId.values()) {
			result.add(type.cast(spec));
		}
		return result;
	}

	/**
	 * Whether the id is among those the settings allow of the kind: the list under the class's
	 * simple name in "allowedSpecs". Only asked when the settings are restricted.
	 */
	public static boolean isAllowed(Class<?> type, String id) {
		// A missing allowedSpecs object, or no list for the class, answers false.
		JSONObject allowed = StarfarerSettings.getSettings().optJSONObject("allowedSpecs");
		if (allowed == null) return false;
		// Keyed by the simple name, so HullModSpec reads the list under "HullModSpec". Ids are
		// matched exactly.
		JSONArray ids = allowed.optJSONArray(type.getSimpleName());
		if (ids == null) return false;
		for (int i = 0; i < ids.length(); i++) {
			if (id.equals(ids.optString(i))) return true;
		}
		return false;
	}

	/**
	 * The spec as getSpec finds it; a missing one gives null when quiet, and otherwise fails
	 * naming the kind and the id.
	 */
	public static <T> T findSpec(Class<T> type, String id, boolean quiet) {
		T spec = getSpec(type, id);
		if (spec == null && !quiet) {
			// A missing hull mod xyz, for example, gives "No HullModSpec with id [xyz]".
			throw new RuntimeException("No " + type.getSimpleName() + " with id [" + id + "]");
		}
		return spec;
	}

	/** The aptitude specs, lowest order first. */
	public static List<AptitudeSpec> getAptitudeSpecs() {
		List<AptitudeSpec> result = new ArrayList<AptitudeSpec>();
		// Built through getSpec from the stored ids, then sorted. Collections.sort is stable, so
		// aptitudes of equal order keep the order in which they were stored.
		for (String id : getSpecIds(AptitudeSpec.class)) {
			result.add(getSpec(AptitudeSpec.class, id));
		}
		Collections.sort(result, new Comparator<AptitudeSpec>() {
			@Override
			public int compare(AptitudeSpec a, AptitudeSpec b) {
				return a.getOrder() - b.getOrder();
			}
		});
		return result;
	}

	/**
	 * The aptitudes from data/characters/skills/aptitudes.json ("order", the id of the aptitude's
	 * own skill under "skill"), the skills from data/characters/skills/skills.json and the campaign
	 * events from data/campaign/events.json, each an object of specs by id. A skill lists its
	 * effects, each with its type, the skill level it works from ("level", 1 when left out) and the
	 * data script that does it, made through the script store.
	 */
	public static void loadSkillAndEventSpecs() throws IOException, JSONException {
		JSONObject aptitudes = LoadingUtils.loadMergedJson("data/characters/skills/aptitudes.json");
		// Aptitudes load before skills. An aptitude without "skill" gets a null skill id, and a
		// missing "order" gives 0.
		for (String id : JSONObject.getNames(aptitudes) == null ? new String[0] : JSONObject.getNames(aptitudes)) {
			JSONObject json = aptitudes.getJSONObject(id);
			putSpec(AptitudeSpec.class, id, new AptitudeSpec(id, json.optInt("order"), json.optString("skill", null)));
		}
		JSONObject skills = LoadingUtils.loadMergedJson("data/characters/skills/skills.json");
		for (String id : JSONObject.getNames(skills) == null ? new String[0] : JSONObject.getNames(skills)) {
			JSONObject json = skills.getJSONObject(id);
			SkillSpec skill = new SkillSpec(id);
			// Missing fields give the id as the name, no aptitude, tier 1 and order 0; elite and
			// aptitudeEffect default to false.
			skill.setName(json.optString("name", id));
			skill.setGoverningAptitudeId(json.optString("aptitude", null));
			skill.setTier(json.optInt("tier", 1));
			skill.setOrder((float) json.optDouble("order", 0));
			skill.setElite(json.optBoolean("elite"));
			skill.setAptitudeEffect(json.optBoolean("aptitudeEffect"));
			JSONArray effects = json.optJSONArray("effects");
			for (int i = 0; effects != null && i < effects.length(); i++) {
				JSONObject effect = effects.getJSONObject(i);
				// Effects keep the file's order. script is required, and a missing type gives a
				// null type.
				skill.getEffects().add(new SkillSpec.SkillEffectSpec(skill,
						JSONUtils.getEnumValue(effect, "type", SkillEffectType.class, null), (float) effect.optDouble("level", 1),
						ScriptStore.createInstance(effect.getString("script"))));
			}
			// Stored only after all its effects are built, so a failing script leaves the skill
			// out of the store.
			putSpec(SkillSpec.class, id, skill);
		}
		JSONObject events = LoadingUtils.loadMergedJson("data/campaign/events.json");
		for (String id : JSONObject.getNames(events) == null ? new String[0] : JSONObject.getNames(events)) {
			putSpec(CampaignEventSpec.class, id, new CampaignEventSpec(id, events.getJSONObject(id)));
		}
	}

	/** Whether getSpec finds a spec of the class with the id. */
	public static boolean hasSpec(Class<?> type, String id) {
		return getSpec(type, id) != null;
	}

	/**
	 * The market conditions from the rows of data/campaign/market_conditions.csv, the submarkets
	 * from data/campaign/submarkets.csv and the industries from data/campaign/industries.csv; a
	 * missing file has no rows.
	 */
	public static void loadEconSpecs() throws IOException, JSONException {
		JSONArray conditions = LoadingUtils.loadCsv("id", "data/campaign/market_conditions.csv");
		for (int i = 0; i < conditions.length(); i++) {
			MarketConditionSpec spec = new MarketConditionSpec(conditions.getJSONObject(i));
			spec.setSourceMod(conditions.getJSONObject(i));
			putSpec(MarketConditionSpec.class, spec.getId(), spec);
		}
		JSONArray submarkets = LoadingUtils.loadCsv("id", "data/campaign/submarkets.csv");
		for (int i = 0; i < submarkets.length(); i++) {
			SubmarketSpec spec = new SubmarketSpec(submarkets.getJSONObject(i));
			putSpec(SubmarketSpec.class, spec.getId(), spec);
		}
		JSONArray industries = LoadingUtils.loadCsv("id", "data/campaign/industries.csv");
		for (int i = 0; i < industries.length(); i++) {
			com.fs.starfarer.loading.specs.IndustrySpec spec = new com.fs.starfarer.loading.specs.IndustrySpec(industries.getJSONObject(i));
			putSpec(com.fs.starfarer.loading.specs.IndustrySpec.class, spec.getId(), spec);
		}
	}

	/**
	 * The first steps of loadSpecs: the plugin scripts under data/scripts compiled, then the
	 * strings, tooltips and tips, the person names, and the reports (their art queued on the load
	 * state when there is one).
	 */
	private static void loadScriptsAndText(ResourceLoaderState loadState) throws IOException, JSONException {
		try {
			// IOException, JSONException and unchecked exceptions pass through as they are. Any
			// other checked exception is wrapped in RuntimeException, because this method declares
			// only the first two.
			ScriptStore.scanScriptDirectories();
		} catch (IOException | JSONException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Compiles what the scan found, so it must follow the scan.
		ScriptStore.compileScripts();
		StarfarerStrings.load();
		PersonNameStore.loadNames();
		ReportLoader.loadReports(loadState);
	}
}
