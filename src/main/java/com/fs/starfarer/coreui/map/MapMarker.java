package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * A marker on the map for an entity in the sector.
 */
public class MapMarker {
	protected SectorEntityToken entity;
	
	public MapMarker(SectorEntityToken entity) {
		this.entity = entity;
	}
	
	/**
	 * The entity this marker stands for.
	 */
	public SectorEntityToken getEntity() {
		return entity;
	}
}
