/*
 * Describes one hull mod: its id, name and icon, its tags, an ordnance cost for each hull size, a
 * hidden flag and the effect object that acts on ships. A cost can be looked up by size or by
 * variant; the variant form reads the size from the variant's hull spec. The effect starts as a
 * BaseHullMod, and getFleetEffect hands out the effect itself when that effect also acts on
 * fleets.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.HullModFleetEffect;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A hull modification's spec.
 */
public class HullModSpec implements com.fs.starfarer.api.loading.HullModSpecAPI {
	private String id;
	private String displayName;
	private String spriteName;

	public HullModSpec(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The path of the hull mod's icon. */
	public String getSpriteName() {
		return spriteName;
	}

	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}

	/**
	 * Tags keep the order they were added in, and a repeated tag is stored only once.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	private Map<ShipAPI.HullSize, Integer> costs = new EnumMap<ShipAPI.HullSize, Integer>(ShipAPI.HullSize.class);
	private boolean hiddenEverywhere = false;
	private HullModEffect effect = new BaseHullMod();

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	/** The ordnance points the mod costs on a hull of the size; 0 when none is set. */
	public int getCostFor(ShipAPI.HullSize size) {
		// A size that was never given a cost reads as 0 rather than failing on a null unbox.
		Integer cost = costs.get(size);
		return cost == null ? 0 : cost;
	}

	public void setCostFor(ShipAPI.HullSize size, int cost) {
		// Setting a cost for the same size again replaces the earlier cost.
		costs.put(size, cost);
	}

	/** The cost on the variant's hull. */
	public int getCostFor(ShipVariantAPI variant) {
		return getCostFor(variant.getHullSpec().getHullSize());
	}

	/** A mod that no list or tooltip shows. */
	public boolean isHiddenEverywhere() {
		return hiddenEverywhere;
	}

	public void setHiddenEverywhere(boolean hiddenEverywhere) {
		this.hiddenEverywhere = hiddenEverywhere;
	}

	/** What the mod does to a ship; a mod without a script of its own does nothing. */
	public HullModEffect getEffect() {
		return effect;
	}

	public void setEffect(HullModEffect effect) {
		this.effect = effect;
	}

	/** What the mod does to its ship's fleet: its effect when that acts on fleets too. */
	public HullModFleetEffect getFleetEffect() {
		// BaseHullMod is itself a fleet effect, so the default effect is returned as it is; any
		// other effect that is not a fleet effect gets a new BaseHullMod on each call.
		if (effect instanceof HullModFleetEffect) return (HullModFleetEffect) effect;
		return new BaseHullMod();
	}
}
