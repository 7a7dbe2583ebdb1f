package com.fs.starfarer.campaign;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.fleet.ShipFilter;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.loading.FactionSpec;
import com.fs.starfarer.loading.ShipRoles;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FactionProduction;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A faction in the sector, made from its spec, with the colours its interface panels are drawn
 * in. Its standing with the other factions is kept in the relation table the faction manager
 * hands it.
 */
public class Faction implements FactionAPI {
	/** What an entity that belongs to no faction reports as its faction: neutral, with no standings. */
	public static final Faction NO_FACTION = new Faction(new FactionSpec("neutral"));

	/** Where factions keep their standing with each other: the sector's faction manager. */
	public interface RelationTable {
		/** The standing between the two factions, -1 to 1. */
		float getRelationship(String factionIdOne, String factionIdTwo);
	}

	private FactionSpec spec;
	private final Color baseUIColor = new Color(170, 222, 255, 255);
	private final Color darkUIColor = new Color(20, 60, 80, 175);
	private final Color gridUIColor = new Color(60, 120, 160, 255);
	private final Color brightUIColor = new Color(200, 240, 255, 255);
	private transient RelationTable relations;

	public Faction(FactionSpec spec) {
		this.spec = spec;
	}

	/** The faction of the spec stored under the id. */
	public Faction(String id) {
		this(SpecStore.getSpec(FactionSpec.class, id));
		if (spec == null) throw new IllegalArgumentException("No faction spec [" + id + "]");
	}

	public FactionSpec getSpec() {
		return spec;
	}

	public Color getBaseUIColor() {
		return baseUIColor;
	}

	public Color getDarkUIColor() {
		return darkUIColor;
	}

	public Color getGridUIColor() {
		return gridUIColor;
	}

	public Color getBrightUIColor() {
		return brightUIColor;
	}

	/** Sets where the faction reads its standings; the faction manager passes itself. */
	public void setRelationTable(RelationTable relations) {
		this.relations = relations;
	}

	@Override
	public String getId() {
		return spec.getId();
	}

	@Override
	public String getDisplayName() {
		return spec.getDisplayName();
	}

	@Override
	public Color getColor() {
		return spec.getColor();
	}

	@Override
	public Color getSecondaryUIColor() {
		return spec.getSecondaryUIColor();
	}

	@Override
	public int getSecondarySegments() {
		return spec.getSecondarySegments();
	}

	public String getEntityNamePrefix() {
		return spec.getEntityNamePrefix();
	}

	public String getShipNamePrefix() {
		return spec.getShipNamePrefix();
	}

	public String getLogo() {
		return spec.getLogo();
	}

	@Override
	public boolean isPlayerFaction() {
		return "player".equals(getId());
	}

	@Override
	public boolean isNeutralFaction() {
		return "neutral".equals(getId());
	}

	/**
	 * The standing with the faction of the id, -1 to 1: 1 with itself; 0 while the faction is in
	 * no relation table.
	 */
	public float getRelationship(String factionId) {
		if (getId().equals(factionId)) return 1f;
		if (relations == null) return 0f;
		return relations.getRelationship(getId(), factionId);
	}

	/** The level of the standing with the faction of the id. */
	public RepLevel getRelationshipLevel(String factionId) {
		return RepLevel.getLevelFor(getRelationship(factionId));
	}

	@Override
	public boolean isHostileTo(FactionAPI other) {
		if (other == null) return false;
		return isHostileToFast(other.getId());
	}

	/** Whether the standing with the faction of the id is hostile or worse. */
	public boolean isHostileToFast(String factionId) {
		return getRelationshipLevel(factionId).isAtBest(RepLevel.HOSTILE);
	}

	@Override
	public boolean isAtBest(FactionAPI other, RepLevel level) {
		return getRelationshipLevel(other.getId()).isAtBest(level);
	}

	@Override
	public boolean isAtWorst(FactionAPI other, RepLevel level) {
		return getRelationshipLevel(other.getId()).isAtWorst(level);
	}

	/**
	 * Grey tinted toward the friend colour for a positive standing and toward the enemy colour for
	 * a negative one, by the standing's size but at least 0.15; plain grey at 0.
	 */
	@Override
	public Color getRelColor(String factionId) {
		float rel = getRelationship(factionId);
		Color color = new Color(125, 125, 125, 255);
		if (rel > 0) {
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_FRIEND, Math.max(0.15f, rel));
		} else if (rel < 0) {
			color = ColorAlphaUtil.interpolate(color, UIColors.TEXT_ENEMY, Math.max(0.15f, -rel));
		}
		return color;
	}

	@Override
	public boolean getCustomBoolean(String key) {
		return spec.getCustom().optBoolean(key, false);
	}

	/** Whether the faction forbids the commodity. */
	public boolean isIllegal(String commodityId) {
		return spec.getIllegalCommodities().contains(commodityId);
	}

	/**
	 * Whether the faction forbids the commodity, taking the id as the primary commodity's own,
	 * not a demand class that stands for several.
	 */
	public boolean isIllegalAssumePrimary(String commodityId) {
		return isIllegal(commodityId);
	}

	/** The name of the rank of the id among the faction's ranks; null when it has none. */
	public String getRank(String rankId) {
		return spec.getRanks().getRank(rankId);
	}

	/** The name of the post of the id among the faction's posts; null when it has none. */
	public String getPost(String postId) {
		return spec.getRanks().getPost(postId);
	}

	/** A voice for a person of the importance, by the spec's weights; null when it lists none. */
	public String pickVoice(PersonImportance importance, Random random) {
		if (spec.getVoices(importance).isEmpty()) return null;
		if (random == null) return spec.getVoices(importance).pick();
		return spec.getVoices(importance).pick(random);
	}

	/** Runs the faction's production queue on; the engine calls this every frame. */
	public void advance(float days) {
		production.advance(days);
	}

	/**
	 * A variant for the role, picked by weight from the default ship roles; a role with no
	 * variants falls back to its fallback role, and gives nothing when it has none. The params and
	 * the filter are not used.
	 */
	public List<ShipRolePick> pickShip(String role, ShipPickParams params, ShipFilter filter, Random random) {
		List<ShipRolePick> result = new ArrayList<ShipRolePick>();
		ShipRoles.ShipRole shipRole = FactionSpec.getDefaultShipRoles().getRole(role);
		WeightedRandomPicker<ShipRoles.VariantEntry> picker = new WeightedRandomPicker<ShipRoles.VariantEntry>();
		for (ShipRoles.VariantEntry entry : shipRole.getVariants()) {
			picker.add(entry, entry.getWeight());
		}
		if (picker.isEmpty()) {
			if (shipRole.getFallback() != null) return pickShip(shipRole.getFallback().getName(), params, filter, random);
			return result;
		}
		ShipRoles.VariantEntry entry = random == null ? picker.pick() : picker.pick(random);
		result.add(new ShipRolePick(entry.getVariantId()));
		return result;
	}

	/** Adds the ships pickShip picks for the role to the fleet; the fleet points they cost. */
	@Override
	public float pickShipAndAddToFleet(String role, ShipPickParams params, CampaignFleetAPI fleet) {
		float fp = 0f;
		for (ShipRolePick pick : pickShip(role, params, null, null)) {
			FleetMemberType type = pick.variantId.endsWith("_wing") ? FleetMemberType.FIGHTER_WING : FleetMemberType.SHIP;
			FleetMemberAPI member = Global.getFactory().createFleetMember(type, pick.variantId);
			fleet.getFleetData().addFleetMember(member);
			fp += member.getFleetPointCost();
		}
		return fp;
	}

	private FactionProduction production = new FactionProduction(this);

	/** The faction's custom production queue. */
	public FactionProduction getProduction() {
		return production;
	}
}
