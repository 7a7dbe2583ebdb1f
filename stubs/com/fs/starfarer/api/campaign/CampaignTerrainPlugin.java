/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a terrain's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.ViewportAPI;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public interface CampaignTerrainPlugin {
	/** Ties the plugin to its terrain type, the entity it drives and the parameters it was made with. */
	void init(String terrainId, SectorEntityToken entity, Object params);

	void advance(float amount);

	void render(CampaignEngineLayers layer, ViewportAPI viewport);

	/** The layers the terrain draws in. */
	EnumSet<CampaignEngineLayers> getActiveLayers();

	/** How far from the entity the terrain can show; it is not drawn when that is off screen. */
	float getRenderRange();

	/** The sprite of the terrain's icon on the map. */
	String getIconSpriteName();

	/** Whether the entity is inside the terrain. */
	boolean containsEntity(SectorEntityToken other);

	/** Beyond this distance from its entity, the terrain has no effect at the point. */
	float getMaxEffectRadius(Vector2f locFrom);

	/** Within this distance from its entity, the terrain has its full effect at the point. */
	float getMinEffectRadius(Vector2f locFrom);

	/** The distance at which a fleet passing the point should keep from the terrain's entity. */
	float getOptimalEffectRadius(Vector2f locFrom);

	/** Whether the terrain carries the flag for fleet AIs. */
	boolean hasAIFlag(TerrainAIFlags flag);

	/** Whether the terrain carries the flag for that fleet. */
	boolean hasAIFlag(TerrainAIFlags flag, CampaignFleetAPI fleet);
}
