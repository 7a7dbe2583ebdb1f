/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the spec of a
 * custom entity type.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CustomEntitySpecAPI {
	/** A new plugin of the type's plugin class, set up for the entity with the parameters. */
	CustomCampaignEntityPlugin getNewPluginInstance(SectorEntityToken entity, Object params);

	/** The radius of an entity of this type made without one. */
	float getDefaultRadius();

	/** Whether entities of this type are drawn and can be picked on the campaign map. */
	boolean isShowInCampaign();
}
