/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of
 * terrain plugins. It keeps the terrain's entity and the entity it belongs to, and by default
 * covers nothing, draws nothing and asks fleets to avoid nothing.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TerrainAIFlags;
import com.fs.starfarer.api.combat.ViewportAPI;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BaseTerrain implements CampaignTerrainPlugin {
	protected String terrainId;
	/** The terrain's own entity. */
	protected SectorEntityToken entity;
	/** The entity the terrain surrounds, such as the star of a corona; may be null. */
	protected SectorEntityToken relatedEntity;

	@Override
	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
	}

	public String getTerrainId() {
		return terrainId;
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	public SectorEntityToken getRelatedEntity() {
		return relatedEntity;
	}

	public void advance(float amount) {
	}

	public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
	}

	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.noneOf(CampaignEngineLayers.class);
	}

	/** How far from the entity the terrain may draw. */
	public float getRenderRange() {
		return getMaxEffectRadius(entity.getLocation());
	}

	public String getIconSpriteName() {
		return null;
	}

	/** Whether any part of a circle of the radius around the point is in the terrain. */
	public boolean containsPoint(Vector2f point, float radius) {
		return false;
	}

	public boolean containsEntity(SectorEntityToken other) {
		return containsPoint(other.getLocation(), other.getRadius());
	}

	public boolean hasAIFlag(TerrainAIFlags flag) {
		return false;
	}

	/** Whether the flag applies to that fleet; by default the same for every fleet. */
	public boolean hasAIFlag(TerrainAIFlags flag, CampaignFleetAPI fleet) {
		return hasAIFlag(flag);
	}

	/** How far out from the entity the terrain has any effect. */
	public float getMaxEffectRadius(Vector2f locFrom) {
		return 0f;
	}

	/** How far out from the entity the terrain's effect starts. */
	public float getMinEffectRadius(Vector2f locFrom) {
		return 0f;
	}

	/** The distance where a fleet makes the best of the terrain. */
	public float getOptimalEffectRadius(Vector2f locFrom) {
		return 0f;
	}
}
