/*
 * Keeps per-hull autofit target lists: a fixed four-slot visible array and a recent queue of at
 * most five, both keyed by getBaseHullId so D hulls and hulls compatible with a base share the
 * base hull's lists. Entries are VariantResolvers that either name a stock variant by id, looked
 * up in SpecStore on each access, or hold a saved clone, which is also registered in variantMap
 * under a generated svd_ id. Taking a saved variant out of the visible array pushes a new clone
 * onto recent, and placing one in the array drops the same id from recent. A hull's visible array
 * is seeded with up to four stock goal variants the first time it is requested.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.campaign.AutofitVariantsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedVariantData implements AutofitVariantsAPI, DoNotObfuscate {
	
	/**
	 * Slots per hull in the visible array and entries per hull in the recent queue.
	 */
	public static final int MAX_VISIBLE = 4;
	public static final int MAX_RECENT = 5;
	
	
	
	/**
	 * A default D hull first steps to its D parent, then any non-base hull compatible with its
	 * base recurses down the base chain; e.g. the D hull of a skin compatible with base X yields
	 * X's id. Hulls not compatible with their base keep their own id.
	 */
	public static String getBaseHullId(HullSpec spec) {
		if (spec.isDefaultDHull() && spec.getDParentHull() != null) {
			spec = spec.getDParentHull();
		}
		if (!spec.isBaseHull() && spec.isCompatibleWithBase()) {
			HullSpec base = SpecStore.getSpec(HullSpec.class, spec.getBaseHullId());
			return getBaseHullId(base);
		}
		return spec.getHullId();
	}
	
	/**
	 * Each constructor sets one field; when variantIdIfStock is non-null it wins and is re-read
	 * from SpecStore on every getVariant call.
	 */
	public static class VariantResolver implements DoNotObfuscate {
		public String variantIdIfStock;
		public HullVariantSpec variant;
		
		public VariantResolver(String variantIdIfStock) {
			this.variantIdIfStock = variantIdIfStock;
		}
		
		public VariantResolver(HullVariantSpec variant) {
			this.variant = variant;
		}
		
		public HullVariantSpec getVariant() {
			if (variantIdIfStock != null) {
				return SpecStore.getSpec(HullVariantSpec.class, variantIdIfStock);
			}
			return variant;
		}
	}
	
	/**
	 * Bounded queue: adding past max drops the oldest entries from the front.
	 */
	public static class VariantSet implements DoNotObfuscate {
		private String baseHullId;
		private List<VariantResolver> variants = new ArrayList<VariantResolver>();
		private final int max;
		public VariantSet(String baseHullId, int max) {
			this.baseHullId = baseHullId;
			this.max = max;
		}
		
		public List<VariantResolver> getVariants() {
			return variants;
		}
		
		public String getBaseHullId() {
			return baseHullId;
		}
		
		public void add(String variantId) {
			variants.add(new VariantResolver(variantId));
			while (variants.size() > max) {
				variants.remove(0);
			}
		}
		
		/**
		 * Stores a clone under a new svd_ id, leaving the caller's spec unchanged and making each
		 * save distinct; e.g. with max 5, a sixth add evicts index 0, and if that was a saved
		 * clone its id is also removed from the shared map.
		 */
		public void add(HullVariantSpec spec, Map<String, HullVariantSpec> map) {
			HullVariantSpec variant = spec.clone();
			String id = "svd_" + variant.getHullSpec().getHullId() + "_" + Misc.genUID();
			variant.setHullVariantId(id);
			variant.setSource(VariantSource.REFIT);
			
			variants.add(new VariantResolver(variant));
			map.put(id, variant);
			while (variants.size() > max) {
				VariantResolver deleted = variants.remove(0);
				if (deleted.variant != null) {
					map.remove(deleted.variant.getHullVariantId());
				}
			}
		}
		/**
		 * Removes at most the first match; the break right after remove stops iteration over the
		 * now-modified list. The id leaves the map even when no entry matches.
		 */
		public void remove(String id, Map<String, HullVariantSpec> map) {
			map.remove(id);
			for (VariantResolver curr : variants) {
				if (curr.getVariant().getHullVariantId().equals(id)) {
					variants.remove(curr);
					break;
				}
			}
		}
	}
	
	
	/**
	 * Slots padded with nulls up to max, so indexes stay fixed and an empty slot is a null entry
	 * rather than a shorter list.
	 */
	public static class VariantArray implements DoNotObfuscate {
		private String baseHullId;
		private List<VariantResolver> variants = new ArrayList<VariantResolver>();
		private final int max;
		public VariantArray(String baseHullId, int max) {
			this.baseHullId = baseHullId;
			this.max = max;
			
			while (variants.size() < max) {
				variants.add(null);
			}
		}
		
		public List<VariantResolver> getVariants() {
			return variants;
		}
		
		public String getBaseHullId() {
			return baseHullId;
		}
		
		/**
		 * Overwrites the slot; an index outside 0..max-1 makes set throw.
		 */
		public void add(int index, String variantId) {
			while (variants.size() < max) {
				variants.add(null);
			}
			variants.set(index, new VariantResolver(variantId));
		}
		
		
		/**
		 * Same cloning and svd_ id scheme as VariantSet.add, but the clone goes into a fixed slot
		 * instead of the end.
		 */
		public void add(int index, HullVariantSpec spec, Map<String, HullVariantSpec> map) {
			HullVariantSpec variant = spec.clone();
			String id = "svd_" + variant.getHullSpec().getHullId() + "_" + Misc.genUID();
			variant.setHullVariantId(id);
			variant.setSource(VariantSource.REFIT);
			while (variants.size() < max) {
				variants.add(null);
			}
			variants.set(index, new VariantResolver(variant));
			map.put(id, variant);
			while (variants.size() > max) {
				VariantResolver deleted = variants.remove(0);
				if (deleted.variant != null) {
					map.remove(deleted.variant.getHullVariantId());
				}
			}
		}
		/**
		 * Empties the slot by setting null, keeping the list length; the id is dropped from the
		 * saved map whether or not it belonged to a saved clone.
		 */
		public void remove(int index, String id, Map<String, HullVariantSpec> map) {
			map.remove(id);
			variants.set(index, null);
		}
	}
	
	/**
	 * Per-base-hull lists, created on first request by getRecent and getVisible.
	 */
	private Map<String, VariantSet> recent = new HashMap<String, VariantSet>();
	private Map<String, VariantArray> visible = new HashMap<String, VariantArray>();
	
	/**
	 * Every saved clone by its svd_ id; both list kinds add and remove entries here.
	 */
	private Map<String, HullVariantSpec> variantMap = new HashMap<String, HullVariantSpec>();
	
	private Map<String, Boolean> optionState = new HashMap<String, Boolean>();
	
	/**
	 * Removes only the map entry; a resolver in a list that holds the clone keeps it.
	 */
	public void deleteSavedVariant(String variantId) {
		variantMap.remove(variantId);
	}
	
	
	public HullVariantSpec getSavedVariant(String id) {
		return variantMap.get(id);
	}
	
	/**
	 * Live key view of the map, not a copy.
	 */
	public Collection<String> getAllSavedVariantIds() {
		return variantMap.keySet();
	}
	
	public void addToVisible(int index, HullVariantSpec spec) {
		HullVariantSpec variant = spec.clone();
		
		// d-mods are suppressed on the saved copy
		List<String> toRemove = new ArrayList<String>();
		// Each mod is looked up in SpecStore; those tagged dmod are collected first and suppressed
		// in a second loop.
		for (String mod : variant.getHullMods()) {
			HullModSpec ms = SpecStore.getSpec(HullModSpec.class, mod);
			if (ms.hasTag("dmod")) {
				toRemove.add(mod);
			}
		}
		for (String mod : toRemove) {
			variant.addSuppressedMod(mod);
		}
		
		String baseHullId = getBaseHullId(variant.getHullSpec());
		
		getVisible(baseHullId).add(index, variant, variantMap);
		// Removes the recent entry with the caller's variant id; the slot now holds a new svd_
		// clone with a different id.
		getRecent(baseHullId).remove(variant.getHullVariantId(), variantMap);
	}
	
	/**
	 * Stock path: the slot stores only the id and nothing enters variantMap.
	 */
	public void addToVisible(int index, String variantId) {
		HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, variantId);
		String baseHullId = getBaseHullId(variant.getHullSpec());
		getVisible(baseHullId).add(index, variantId);
		getRecent(baseHullId).remove(variantId, variantMap);
	}
	
	public void removeFromVisible(int index, String variantId) {
		HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, variantId);
		String baseHullId = getBaseHullId(variant.getHullSpec());
		// Stock counterpart: the slot is nulled and nothing moves to recent.
		getVisible(baseHullId).remove(index, variant.getHullVariantId(), variantMap);
	}
	
	/**
	 * A new clone goes to recent before the slot is cleared and the old svd_ id leaves variantMap,
	 * so the variant survives only under its new recent id.
	 */
	public void removeFromVisible(int index, HullVariantSpec variant) {
		String baseHullId = getBaseHullId(variant.getHullSpec());
		getRecent(baseHullId).add(variant, variantMap);
		getVisible(baseHullId).remove(index, variant.getHullVariantId(), variantMap);
	}
	
	/**
	 * Stock goal variants come first as fresh id resolvers, then the stored recent ones;
	 * MAX_RECENT does not limit the stock part, e.g. three stock plus five recent give eight
	 * entries.
	 */
	public List<VariantResolver> getCombinedRecent(String baseHullId) {
		List<HullVariantSpec> stock = getStockGoalVariants(baseHullId);
		List<VariantResolver> result = new ArrayList<VariantResolver>();
		for (HullVariantSpec spec : stock) {
			VariantResolver resolver = new VariantResolver(spec.getHullVariantId());
			result.add(resolver);
		}
		
		VariantSet set = getRecent(baseHullId);
		for (VariantResolver varSet : set.getVariants()) {
			result.add(varSet);
		}
		return result;
	}
		
	public VariantSet getRecent(String baseHullId) {
		VariantSet set = recent.get(baseHullId);
		if (set == null) {
			set = new VariantSet(baseHullId, MAX_RECENT);
			recent.put(baseHullId, set);
		}
		return set;
	}
	
	/**
	 * The argument is normalized through getBaseHullId, so a D hull id returns its base hull's
	 * slots; null slots are skipped, giving at most four entries.
	 */
	public List<ShipVariantAPI> getTargetVariants(String baseHullId) {
		HullSpec base = SpecStore.getSpec(HullSpec.class, baseHullId);
		VariantArray array = getVisible(getBaseHullId(base));
		List<ShipVariantAPI> result = new ArrayList<ShipVariantAPI>();
		for (VariantResolver resolver : array.getVariants()) {
			if (resolver == null) continue;
			result.add(resolver.getVariant());
		}
		
		return result;
	}
	
	/**
	 * First access seeds slots 0 to 3 in sort order; a hull with two stock goal variants leaves
	 * slots 2 and 3 null.
	 */
	public VariantArray getVisible(String baseHullId) {
		VariantArray array = visible.get(baseHullId);
		if (array == null) {
			array = new VariantArray(baseHullId, MAX_VISIBLE);
			
			List<HullVariantSpec> stock = getStockGoalVariants(baseHullId);
			int index = 0;
			for (HullVariantSpec spec : stock) {
				if (index >= MAX_VISIBLE) break; 
				array.add(index, spec.getHullVariantId());
				index++;
			}
			
			visible.put(baseHullId, array);
		}
		return array;
	}
	
	
	/**
	 * Scans every registered variant on each call, keeping those flagged both goal and stock whose
	 * base hull id matches.
	 */
	public static List<HullVariantSpec> getStockGoalVariants(String baseHullId) {
		List<String> ids = HullVariantRegistry.getVariantIds();
		List<HullVariantSpec> result = new ArrayList<HullVariantSpec>();
		
		for (String id : ids) {
			HullVariantSpec spec = HullVariantRegistry.getVariant(id);
			if (spec.isGoalVariant() && spec.isStockVariant()) {
				String hullId = getBaseHullId(spec.getHullSpec());
				if (hullId != null && hullId.equals(baseHullId)) {
					result.add(spec);
				}
			}
		}
		
		// base-hull variants first, then by display name
		Collections.sort(result, new Comparator<HullVariantSpec>() {
			@Override
			public int compare(HullVariantSpec o1, HullVariantSpec o2) {
				if (o1.getHullSpec().isBaseHull() && !o2.getHullSpec().isBaseHull()) return -1;
				if (o2.getHullSpec().isBaseHull() && !o1.getHullSpec().isBaseHull()) return 1;
				int diff = o2.getHullSpec().getOrdnancePoints(null) - o1.getHullSpec().getOrdnancePoints(null);
				// Ties within base or within non-base hulls fall to String.compareTo on display
				// names, which is case-sensitive.
				return o1.getDisplayName().compareTo(o2.getDisplayName());
			}
		});
		
		return result;
	}

	public Map<String, Boolean> getOptionState() {
		return optionState;
	}

	public Map<String, HullVariantSpec> getVariantMap() {
		return variantMap;
	}
	
	
}
