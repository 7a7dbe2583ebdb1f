/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the area where
 * a market's radio traffic can be heard.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Radio chatter around a market: a ring of terrain, usually a disc around the entity it belongs
 * to.
 */
public class RadioChatterTerrainPlugin extends BaseRingTerrain {

	/** The area: its width, the radius of its middle, and the entity whose chatter it is. */
	public static class RadioChatterParams extends RingParams {
		public RadioChatterParams(float bandWidthInEngine, float middleRadius, SectorEntityToken relatedEntity) {
			super(bandWidthInEngine, middleRadius, relatedEntity, null);
		}
	}
}
