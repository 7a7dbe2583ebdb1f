/*
 * Places a sector entity on a SystemMap: toScreenX and toScreenY turn its world location into
 * screen coordinates through the map's centre and factor, and renderRadarMarker draws the sprite
 * there. The base render, radius, tooltip and visibility methods here do nothing or return zero or
 * false.
 */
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

	protected SystemMap map;
	protected com.fs.graphics.Sprite sprite;
	/** Fades the marker in and out; its brightness scales the marker's alpha. */
	protected com.fs.graphics.util.Fader renderState = new com.fs.graphics.util.Fader(1f, 0.25f);

	/**
	 * Markers made with the one-argument constructor have no map, so the screen-position methods
	 * need this constructor.
	 */
	public MapMarker(SystemMap map, SectorEntityToken entity) {
		this(entity);
		this.map = map;
	}

	/** The entity's screen x at the factor: the map's middle plus its offset from the map's centre. */
	public float toScreenX(float factor) {
		// With the map's middle at screen x 400, its centre at world x 1000, the entity at world x
		// 1500 and factor 0.1, this gives 400 + 500 × 0.1 = 450.
		return map.getPosition().getCenterX() + (entity.getLocation().x - map.getCenter().x) * factor;
	}

	public float toScreenY(float factor) {
		return map.getPosition().getCenterY() + (entity.getLocation().y - map.getCenter().y) * factor;
	}

	/** The marker's sprite at the point, as a radar blip. */
	protected void renderRadarMarker(float x, float y, float alphaMult) {
		// The sprite starts null, so it must be set before a radar marker is drawn.
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(x, y);
	}

	public void render(float factor, float alphaMult) {
	}

	/** How far from the marker's centre it reaches on screen. */
	public float getRadius() {
		return 0f;
	}

	public void appendTooltip(com.fs.starfarer.api.ui.TooltipMakerAPI info, boolean expanded) {
	}

	public float getTooltipWidth() {
		return 0f;
	}

	/** Whether it is shown even where the player has not seen. */
	public boolean isAlwaysVisible() {
		return false;
	}
}
