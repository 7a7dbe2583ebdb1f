/*
 * Stand-in for the game's modding API (outside code, not served by any registry): terrain filling
 * a ring around its entity.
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

/**
 * A ring of terrain centred on its entity: everything between the inner and outer edge of the
 * band is inside it. A band as wide as twice its middle radius is a full disc. It has no art of
 * its own and asks nothing of fleet AIs.
 */
public class BaseRingTerrain implements CampaignTerrainPlugin {
	protected String terrainId;
	protected SectorEntityToken entity;
	protected RingParams params;

	@Override
	public void init(String terrainId, SectorEntityToken entity, Object params) {
		this.terrainId = terrainId;
		this.entity = entity;
		this.params = (RingParams) params;
	}

	@Override
	public void advance(float amount) {
	}

	@Override
	public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.noneOf(CampaignEngineLayers.class);
	}

	@Override
	public float getRenderRange() {
		return getOuterRadius();
	}

	@Override
	public String getIconSpriteName() {
		return null;
	}

	/** Inside when the other entity's circle reaches into the band, in the same location. */
	@Override
	public boolean containsEntity(SectorEntityToken other) {
		if (other.getContainingLocation() != entity.getContainingLocation()) return false;
		float dist = Vector2f.sub(other.getLocation(), entity.getLocation(), new Vector2f()).length();
		return dist < getOuterRadius() + other.getRadius() && dist > getInnerRadius() - other.getRadius();
	}

	@Override
	public float getMaxEffectRadius(Vector2f locFrom) {
		return getOuterRadius();
	}

	@Override
	public float getMinEffectRadius(Vector2f locFrom) {
		return getInnerRadius();
	}

	@Override
	public float getOptimalEffectRadius(Vector2f locFrom) {
		return getOuterRadius();
	}

	@Override
	public boolean hasAIFlag(TerrainAIFlags flag) {
		return false;
	}

	@Override
	public boolean hasAIFlag(TerrainAIFlags flag, CampaignFleetAPI fleet) {
		return hasAIFlag(flag);
	}

	/** The outer edge: the middle radius plus half the band. */
	protected float getOuterRadius() {
		return params.middleRadius + params.bandWidthInEngine / 2f;
	}

	/** The inner edge: the middle radius less half the band, never below 0. */
	protected float getInnerRadius() {
		return Math.max(0f, params.middleRadius - params.bandWidthInEngine / 2f);
	}

	/**
	 * The band: its width, the radius of its middle, the entity it surrounds, and its name.
	 */
	public static class RingParams {
		public float bandWidthInEngine;
		public float middleRadius;
		public SectorEntityToken relatedEntity;
		public String name;

		public RingParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity, String name) {
			this.bandWidthInEngine = bandWidthInEngine;
			this.middleRadius = middleRadius;
			this.relatedEntity = relatedEntity;
			this.name = name;
		}
	}
}
