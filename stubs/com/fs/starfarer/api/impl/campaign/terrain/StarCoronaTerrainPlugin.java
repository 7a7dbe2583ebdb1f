/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the corona
 * around a star, a ring of terrain from the star outward that wears down the readiness of fleets
 * in it, less the farther out they are. Here it gives its extent and the hints fleet AIs steer by.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TerrainAIFlags;

import org.lwjgl.util.vector.Vector2f;

public class StarCoronaTerrainPlugin extends BaseTerrain {

	/** The corona's ring, the star it surrounds, and the values its maker passed along. */
	public static class CoronaParams {
		public float bandWidthInEngine;
		public float middleRadius;
		public SectorEntityToken relatedEntity;
		public float minSpawnDist;
		public float fullDist;
		public float orbitDays;

		public CoronaParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity,
							float minSpawnDist, float fullDist, float orbitDays) {
			this.bandWidthInEngine = bandWidthInEngine;
			this.middleRadius = middleRadius;
			this.relatedEntity = relatedEntity;
			this.minSpawnDist = minSpawnDist;
			this.fullDist = fullDist;
			this.orbitDays = orbitDays;
		}
	}

	protected CoronaParams params;

	@Override
	public void init(String terrainId, SectorEntityToken entity, Object params) {
		super.init(terrainId, entity, params);
		this.params = (CoronaParams) params;
		this.relatedEntity = this.params.relatedEntity;
	}

	public CoronaParams getParams() {
		return params;
	}

	/** The corona drains readiness, less with distance. */
	@Override
	public boolean hasAIFlag(TerrainAIFlags flag) {
		return flag == TerrainAIFlags.CR_DRAIN || flag == TerrainAIFlags.EFFECT_DIMINISHED_WITH_RANGE;
	}

	/**
	 * Whether the circle reaches into the ring: a middle radius of 400 and a band of 800 reach
	 * from the center out to 800.
	 */
	@Override
	public boolean containsPoint(Vector2f point, float radius) {
		float dist = Vector2f.sub(point, entity.getLocation(), new Vector2f()).length();
		return dist - radius < getMaxEffectRadius(point) && dist + radius > getMinEffectRadius(point);
	}

	@Override
	public float getMaxEffectRadius(Vector2f locFrom) {
		return params.middleRadius + params.bandWidthInEngine / 2f;
	}

	@Override
	public float getMinEffectRadius(Vector2f locFrom) {
		return Math.max(0f, params.middleRadius - params.bandWidthInEngine / 2f);
	}

	/** The effect is weakest at the outer edge. */
	@Override
	public float getOptimalEffectRadius(Vector2f locFrom) {
		return getMaxEffectRadius(locFrom);
	}
}
