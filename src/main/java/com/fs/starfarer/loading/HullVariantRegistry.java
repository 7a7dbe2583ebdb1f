/*
 * Keeps ship hull variants in one static map keyed by variant id, and writes or deletes their JSON
 * .variant files under the save directory's missions folder. getVariant falls back to the campaign
 * engine's saved variants for ids not in the map. loadMissionVariants reads the shared
 * missions/variants folder and then each mission's own folder. saveMissionVariant clones a variant
 * with its station modules, registers the clone and writes it to a folder that loading reads back.
 * Removal by id leaves stock variants alone.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.mission.MissionRecord;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class HullVariantRegistry  {

	private static Logger log = Logger.getLogger(HullVariantRegistry.class);
	
	/**
	 * Shared by all the static methods; apart from clearVariants, only addVariant,
	 * removeCustomVariant and deleteVariant change it.
	 */
	private static Map<String, HullVariantSpec> variantsById = new HashMap<String, HullVariantSpec>();
	
	
	public static List<String> getVariantIds() {
		List<String> result = new ArrayList(variantsById.keySet());
		return result;
	}
	
	public static void clearVariants() {
		variantsById.clear();
	}
	
	public static void addVariant(HullVariantSpec spec) {
		addVariant(spec, false);
	}
	/**
	 * With addInPlace true, an entry under the same id is replaced; with false, a duplicate id
	 * throws, so plain addVariant never overwrites.
	 */
	public static void addVariant(HullVariantSpec spec, boolean addInPlace) {
		String id = spec.getHullVariantId();
		if (variantsById.containsKey(id) && !addInPlace) {
			throw new RuntimeException(
					String.format("Ship hull variant [%s] already exists", id));
		}
		
		variantsById.put(id, spec);
	}
	
	public static void removeCustomVariant(String id) {
		if (!hasVariant(id)) return;
		
		HullVariantSpec v = getVariant(id);
		// Only custom variants are removed; stock and empty-hull variants stay registered even
		// when asked for by id.
		if (v == null || v.isStockVariant() || v.isEmptyHullVariant()) return;
		variantsById.remove(id);
	}
	
	public static HullVariantSpec getVariant(String id) {
		return getVariant(id, false);
	}
	public static HullVariantSpec getVariant(String id, boolean nullOk) {
		// wendigo variant ids are looked up as grendel ones
		if (remapWendigo && id != null && id.startsWith("wendigo")) {
			id = id.replaceFirst("wendigo", "grendel");
		}
		// An id missing from the map is tried against the campaign engine's saved variants, and a
		// hit is returned without being added to the map. With nullOk set and no hit, the map
		// lookup below returns null.
		if (!variantsById.containsKey(id)) {
			HullVariantSpec saved = CampaignEngine.getInstance().getSavedVariant(id);
			if (saved == null) {
				if (!nullOk) {
					throw new RuntimeException(String.format("Ship hull variant [%s] not found!", id));
				}
			} else {
				return saved;
			}
		}
		return variantsById.get(id);
	}

	public static boolean hasVariant(String variantId) {
		return variantsById.containsKey(variantId);
	}
	
	public static void loadMissionVariants() throws IOException, JSONException {
		log.info("Loading mission-specific ship designs");

		for (String filename : LoadingUtils.listOptionalResources(StarfarerSettings.getSaveDir() + "/missions/variants", "variant")) {
			log.info("Loading variant [" + filename + "]");
			try {
				JSONObject row = LoadingUtils.loadJsonFile(filename);
				// An id that is already registered is skipped, which keeps addVariant's duplicate
				// check from throwing and lets the first registration win. An exception for one
				// file is only logged, so the remaining files still load.
				if (hasVariant(row.getString("variantId"))) continue;
				
				HullVariantSpec spec = new HullVariantSpec(row);
				spec.setSource(VariantSource.MISSION_DESIGN);
				addVariant(spec);
			} catch (Exception e) {
				log.warn(e.getMessage(), e);
			}
		}


		
		// Per-mission saves are read after the shared designs, so a shared design wins when both
		// use the same id. Each per-mission variant records its mission id as source detail.
		for (MissionRecord mission : SpecStore.getMissions()) {
			log.info("Loading saved variants for mission " + mission.getId());
			for (String filename : LoadingUtils.listOptionalResources(StarfarerSettings.getSaveDir() + "/missions/" + mission.getId(), "variant")) {
				log.info("Loading variant [" + filename + "]");
				try {
					JSONObject row = LoadingUtils.loadJsonFile(filename);
					if (hasVariant(row.getString("variantId"))) continue;
					
					HullVariantSpec spec = new HullVariantSpec(row);
					spec.setSource(VariantSource.MISSION_SAVE);
					spec.setSourceDetail(mission.getId());
					addVariant(spec);
				} catch (Exception e) {
					log.warn(e.getMessage(), e);
				}
			}
		}
	}
	
	public static String getMissionVariantId(MissionRecord mission, int shipNumber) {
		if (mission == null) return "invalid variant id that won't be found and therefore won't get used";
		// Mission ship ids take the form mission_<missionId>_ship_<n>, so mission m1, ship 2 gives
		// mission_m1_ship_2.
		return "mission_" + mission.getId() + "_ship_" + shipNumber;
	}
	
	public static HullVariantSpec saveMissionVariant(HullVariantSpec variant, MissionRecord mission,
													 int shipNumber, boolean keepId) {
		// The clone is what gets renamed, registered and written; each module variant is saved
		// through this same method and set back on the clone.
		variant = variant.clone();
		//add submodules 
		int offset = 0;
		for (String sid : variant.getStationModules().keySet()) {
			HullVariantSpec mv = variant.getModuleVariant(sid);
			if (mv == null) continue;
			// Module variants get numbers starting at 10000 so they do not share ids with
			// top-level ships; each (ship, module) pair maps to its own number, so ship 3 with
			// two modules gives 10006 and 10011.
			int pairSum = shipNumber + offset;
			mv = saveMissionVariant(mv, mission, 10000 + pairSum * (pairSum + 1) / 2 + offset, false);
			variant.setModuleVariant(sid, mv);
			offset ++;
		}

		// With a mission, the id becomes the mission ship id. With no mission and keepId false, a
		// new unique missions_common id is made. With no mission and keepId true, the id and
		// source stay as they were.
		if (mission != null) {
			variant.setHullVariantId(getMissionVariantId(mission, shipNumber));
			variant.setSource(VariantSource.MISSION_SAVE);
		} else if (!keepId){
			variant.setHullVariantId("missions_common_" + variant.getHullSpec().getHullId() + "_" + Misc.genUID());
			variant.setSource(VariantSource.MISSION_DESIGN);
		}
		
		
		// Registered in place, so saving the same mission ship again replaces the earlier entry
		// instead of throwing.
		addVariant(variant, true);

		try {
			JSONObject row = variant.toJSONObject();
			String json = row.toString(4);
			String filename = null;
			// The file goes to the folder that loadMissionVariants reads for this case, so the
			// variant comes back on the next load. JSON and write errors are only logged, and the
			// variant stays registered.
			if (mission != null) {
				filename = StarfarerSettings.getSaveDir() + "/missions/" + mission.getId() + "/" + variant.getHullVariantId() + ".variant";
			} else {
				filename = StarfarerSettings.getSaveDir() + "/missions/variants/" + variant.getHullVariantId() + ".variant";
			}
			LoadingUtils.writeFile(json, filename, true); 
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		
		return variant;
	}
	
	public static void exportStockVariant(HullVariantSpec variant, String filename) {
		HullVariantSpec copy = variant.clone();
		// Both the given variant and the registered copy are marked STOCK, which keeps
		// removeCustomVariant and deleteVariant from dropping the copy later.
		copy.setSource(VariantSource.STOCK);
		variant.setSource(VariantSource.STOCK);
		addVariant(copy, true);

		try {
			JSONObject row = copy.toJSONObject();

			String json = row.toString(4);
			LoadingUtils.writeFile(json, filename, true);
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public static void deleteMissionVariants(MissionRecord mission) {
		String path = StarfarerSettings.getSaveDir() + "/missions/" + mission.getId();
		
		log.info("Looking in " + path + " for mission variants to delete");
		File dir = new File(path);
		
		// Nothing is deleted or unregistered unless the mission folder exists, is a directory and
		// can be written.
		if(dir.exists() && dir.isDirectory() && dir.canWrite()) {
			File[] files = dir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.contains("..") || name.contains("/") || name.contains("\\")) {
						return false;
					}
					return name.endsWith(".variant");
				}
			});
			
			for (File file : files) {
				if(file.exists() && file.isFile() && file.canWrite()) {
					log.info("Removing: " + file.getAbsolutePath());
					file.delete();
				}
				
			}
			
			// unregister the variants saved under this mission's ids
			for (int i = 0; i < 500; i++) {
				// Ship numbers 0 through 499 are tried; removeCustomVariant ignores ids that are
				// absent, stock or empty-hull.
				String id = getMissionVariantId(mission, i);
				removeCustomVariant(id);
			}
		}
	}
	
	public static void deleteVariant(String variantId) {
		// The id becomes part of a file path, so an id holding .. or a path separator is refused
		// before anything is removed.
		if (variantId.contains("..") || variantId.contains("/") || variantId.contains("\\")) return;
		
		if (!hasVariant(variantId)) return;
		
		HullVariantSpec v = getVariant(variantId);
		// Stock variants are neither unregistered nor deleted; for any other variant, the map
		// entry is dropped before its file under missions/variants is deleted.
		if (v == null || v.isStockVariant()) return;
		variantsById.remove(variantId);
		
		String path = StarfarerSettings.getSaveDir() + "/missions/variants/" + variantId + ".variant";

		File file = new File(path);
		if (file.exists() && file.isFile() && file.canWrite()) {
			file.delete();
		}
	}
	
	/**
	 * Public and mutable; setting it to false makes getVariant use ids exactly as given.
	 */
	public static boolean remapWendigo = true;
}
