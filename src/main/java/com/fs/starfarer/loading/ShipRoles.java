/*
 * Builds a table of ship roles from a JSON object whose keys are role ids. Each role maps variant
 * ids to weights, as in {"roleA":{"v1":10,"fallback":{"v2":1}}}. Each variant becomes a
 * VariantEntry in its ShipRole, and each directly listed variant id is also recorded under its
 * hull id in hullVariantIds. A role with "includeDefault": true also takes the same role's
 * entries, and any fallbacks it does not set, from FactionSpec's default ShipRoles. getRole adds
 * an empty role for an unknown id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.RoleEntryAPI;
import com.fs.starfarer.api.util.ListMap;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipRoles {
	
	public static class FallbackEntry {
		private String name;
		private float weight;
		
		public FallbackEntry(String name, float weight) {
			this.name = name;
			this.weight = weight;
		}
		public String getName() {
			return name;
		}
		public float getWeight2() {
			return weight;
		}
	}
	
	/**
	 * One weighted choice within a role. An id ending in "_wing" names a fighter wing; any other
	 * id names a hull variant.
	 */
	public static class VariantEntry implements RoleEntryAPI {
		private String variantId;
		private float weight;
		
		public VariantEntry(String variantId, float weight) {
			this.variantId = variantId;
			this.weight = weight;
			// Resolves the specs up front; the results are not kept.
			if (variantId.endsWith("_wing")) {
				FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, variantId);
				HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, wing.getVariantId());
			} else {
				HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, variantId);
			}
		}

		public String getVariantId() {
			return variantId;
		}

		public float getWeight() {
			return weight;
		}
		
		public void setVariantId(String variantId) {
			this.variantId = variantId;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		public boolean isFighterWing() {
			if (variantId != null && variantId.endsWith("_wing")) return true;
			return false;
		}
		
		/**
		 * Fleet points come from the wing spec for wings and from the variant's hull spec
		 * otherwise, and are read through the registries on each call.
		 */
		public float getFPCost() {
			float fp = 0f;
			if (isFighterWing()) {
				fp = FighterWingRegistry.getSpec(variantId).getFleetPoints();
			} else {
				fp = HullVariantRegistry.getVariant(variantId).getHullSpec().getFleetPoints();
			}
			return fp;
		}
	}

	
	public static class ShipRole {
		private String id;
		private List<VariantEntry> variants = new ArrayList<VariantEntry>();
		private FallbackEntry fallback = null;
		private FallbackEntry fallback2 = null;
		
		public ShipRole(String id) {
			this.id = id;
		}
		
		public void removeVariant(String id) {
			// Iterates over a copy so that entries can be removed during the loop, and removes
			// every entry with that id.
			for (VariantEntry v : new ArrayList<ShipRoles.VariantEntry>(variants)) {
				if (v.getVariantId().equals(id)) {
					variants.remove(v);
				}
			}
		}
		public void addVariant(String id, float weight) {
			this.variants.add(new VariantEntry(id, weight));
		}
		
		public void addVariant(VariantEntry entry) {
			this.variants.add(entry);
		}
		
		public String getId() {
			return id;
		}
		
		public List<VariantEntry> getVariants() {
			return variants;
		}
		public FallbackEntry getFallback() {
			return fallback;
		}
		public void setFallback(FallbackEntry fallback) {
			this.fallback = fallback;
		}
		public FallbackEntry getFallback2() {
			return fallback2;
		}
		public void setFallback2(FallbackEntry fallback2) {
			this.fallback2 = fallback2;
		}
	}
	
	private Map<String, ShipRole> roles = new HashMap<String, ShipRole>();
	/**
	 * Maps each hull id to the distinct variant ids that the role data lists for it, across all
	 * roles.
	 */
	private ListMap<String> hullVariantIds = new ListMap<String>();
	
	public ShipRoles() {
	}

	public ListMap<String> getHullVariantIds() {
		return hullVariantIds;
	}

	public ShipRoles(JSONObject json) throws JSONException {
		JSONArray rolesArray = json.names();
		for (int i = 0; i < rolesArray.length(); i++) {
			String roleId = rolesArray.getString(i);
			// The "doctrine" key is not a role, so it is skipped.
			if (roleId.equals("doctrine")) continue;
			ShipRole role = new ShipRole(roleId);
			JSONObject roleJson = json.getJSONObject(roleId);
			
			JSONArray roleEntriesArray = roleJson.names();
			ShipRole base = null;
			float fpMin = Float.MAX_VALUE;
			float fpMax = 0f;
			// names() is null for an empty role object, which the loop test guards against.
			for (int j = 0; roleEntriesArray != null && j < roleEntriesArray.length(); j++) {
				String variantId = roleEntriesArray.getString(j);
				if (variantId.equals("includeDefault")) {
					boolean include = roleJson.getBoolean("includeDefault");
					if (include) {
						// base stays null if the default table has no role with this id, and then
						// nothing is copied or inherited.
						base = FactionSpec.getDefaultShipRoles().getRoles().get(roleId);
						if (base != null) {
							for (VariantEntry e : base.getVariants()) {
								new VariantEntry(e.variantId, e.weight);
								// The default role's own entry objects are added, so the two roles
								// share them and setWeight on one changes both. These copied
								// entries are not added to hullVariantIds or to the fleet-point
								// range.
								role.addVariant(e);
							}
						}
					}
					continue;
				}
				if (variantId.equals("fallback")) {
					JSONObject fallbackJson = roleJson.getJSONObject(variantId);
					// A fallback object holds a single id-to-weight pair, and only its first name
					// is read.
					String fallbackId = fallbackJson.names().getString(0);
					float weight = (float) fallbackJson.getDouble(fallbackId);
					role.setFallback(new FallbackEntry(fallbackId, weight));
					continue;
				}
				if (variantId.equals("fallback2")) {
					JSONObject fallbackJson = roleJson.getJSONObject(variantId);
					String fallbackId = fallbackJson.names().getString(0);
					float weight = (float) fallbackJson.getDouble(fallbackId);
					role.setFallback2(new FallbackEntry(fallbackId, weight));
					continue;
				}
				// Any other key is a variant id whose value must be a number; otherwise getDouble
				// throws.
				float weight = (float) roleJson.getDouble(variantId);
				VariantEntry entry = new VariantEntry(variantId, weight);
				role.addVariant(entry);
				
				float fp = entry.getFPCost();
				fpMin = Math.min(fpMin, fp);
				fpMax = Math.max(fpMax, fp);
				
				String hullId = Misc.getHullIdForVariantId(variantId);
				// The contains check keeps a variant that is listed in several roles from being
				// recorded twice under its hull.
				if (!hullVariantIds.getList(hullId).contains(variantId)) {
					hullVariantIds.add(hullId, variantId);
				}
			}
			// Fallbacks are inherited after the loop, so key order does not matter: includeDefault
			// may come before or after the fallback keys. Fallbacks that this role sets itself
			// take precedence.
			if (base != null) {
				if (role.getFallback() == null) {
					role.setFallback(base.getFallback());
				}
				if (role.getFallback2() == null) {
					role.setFallback2(base.getFallback2());
				}
			}
			roles.put(roleId, role); 
		}
	}

	public Map<String, ShipRole> getRoles() {
		return roles;
	}
	
	public ShipRole getRole(String role) {
		ShipRole result = roles.get(role);
		// A miss creates and stores an empty role, so the caller always gets a ShipRole back.
		if (result == null) {
			result = new ShipRole(role);
			roles.put(role, result);
		}
		return result;
	}
}
