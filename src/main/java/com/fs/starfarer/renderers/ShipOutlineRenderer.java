/*
 * Draws a ring of outline segments around a ship. reset rebuilds 12 segments at 30 degree steps
 * through createSegment and resets each one; no segments exist until reset is called. Each segment
 * gets a random radius, offset length and base distance derived from the effect radius. advance
 * and render hand on to every segment, and render first rotates to the facing and moves to the
 * shield center. Colors are cached from the hull style on first use, and the textures default to
 * the CHUNKY style but can be replaced by name.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class ShipOutlineRenderer {

	private List<OutlineSegment> segments = new ArrayList<OutlineSegment>();
	private final Ship ship;
	private Vector2f center;
	
	private Texture primaryTexture = TextureFactory.getTexture(OutlineStyles.Style.CHUNKY.getPrimaryTextureName());
	private Texture secondaryTexture = TextureFactory.getTexture(OutlineStyles.Style.CHUNKY.getSecondaryTextureName());
	private Color hullColor = null;
	private Color hullBaseColor = null;
		
	public ShipOutlineRenderer(Ship ship) {
		this.ship = ship;
		this.center = new Vector2f(ship.getSpec().getHullSpec().getShieldSpec().getCenterX(),
								   ship.getSpec().getHullSpec().getShieldSpec().getCenterY());
		if (ship.isStationModule()) {
			center = new Vector2f(0f, 0f);
		}
	}

	public void reset() {
		// The list is cleared first, so repeated resets do not add extra segments.
		segments.clear();
		for (int degrees = 0; degrees < 360; degrees += 30) {
			segments.add(createSegment(degrees));
		}
		for (OutlineSegment segment : segments) {
			segment.reset();
		}
	}
	

	public void render(float amount) {
		GL11.glPushMatrix();
		// Rotating before translating puts the center in the ship's own frame.
		GL11.glRotatef(ship.getFacing(), 0f, 0f, 1f);
		GL11.glTranslatef(center.x,
				           center.y,
				           0f);
		amount *= 1.0f;

		for (OutlineSegment segment : segments) {
			segment.render(amount);
		}
		
		GL11.glPopMatrix();
	}
	
	public void advance(float amount) {
		for (OutlineSegment segment : segments) {
			segment.advance(amount);
		}
	}
	
	private OutlineSegment createSegment(float degree) {
		float angle = (float) Math.toRadians(degree);
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		float effectRadius = getEffectRadius(ship);
		// minimum radius, taken from the effect radius at full flux
		float originalRadius = Math.max(ship.getSprite().getWidth(), ship.getSprite().getHeight()) * 0.75f * 0.35f * 2f
				+ 125f;
		if (ship.isFighter()) originalRadius -= 75f;
		// The minimum is a quarter of that radius, raised by 1.25 on cruisers and 1.5 on capitals.
		originalRadius *= 0.25f;
		if (ship.isCruiser()) {
			originalRadius *= 1.25f;
		}
		if (ship.isCapital()) {
			originalRadius *= 1.5f;
		}
		float maxExtra = 0.25f;
		// The radius is 75% to 100% of the effect radius; if it falls below the minimum it becomes
		// 1.5 times the minimum.
		float radius = effectRadius * 0.75f + (float) Math.random() * effectRadius * maxExtra;
		float minRadius = originalRadius;

		if (radius < minRadius) {
			radius = minRadius * 1.5f;
		}
		OutlineSegment result = new OutlineSegment(new Vector2f(cos, sin), radius, minRadius, this);
		float offset = effectRadius * 1.0f;
		float shortOffset = offset * 0.75f;
		// offsetLength spans 0.5625 to 0.75 of the effect radius, and baseDistance spans 0.75 to
		// 1.0.
		float offsetLength = shortOffset * 0.75f + (float) Math.random() * shortOffset * maxExtra;
		float baseDistance = offset * 0.75f + (float) Math.random() * offset * maxExtra;
		result.setOffsetLength(offsetLength);
		result.setBaseDistance(baseDistance);
		 
		return result;
	}
	

	public Color getHullColor() {
		if (hullColor == null) {
			hullColor = ship.getHullStyle().getEffectColor();
		}
		return hullColor;
	}

	public Color getHullBaseColor() {
		if (hullBaseColor == null) {
			hullBaseColor = ship.getHullStyle().getEffectBaseColor();
		}
		return hullBaseColor;
	}

	
	public void setSecondaryTexture(String secondaryTexture) {
		this.secondaryTexture = TextureFactory.getTexture(secondaryTexture);
	}

	public void setPrimaryTexture(String primaryTexture) {
		this.primaryTexture = TextureFactory.getTexture(primaryTexture);
	}
	
	public String getPrimaryTextureName() {
		return this.primaryTexture.getFilename();
	}

	public String getSecondaryTextureName() {
		return this.secondaryTexture.getFilename();
	}

	public Texture getPrimaryTexture() {
		return primaryTexture;
	}
	
	public Texture getSecondaryTexture() {
		return secondaryTexture;
	}
	
	public void setHullColor(Color hullColor) {
		this.hullColor = hullColor;
	}
	public void setHullBaseColor(Color hullBaseColor) {
		this.hullBaseColor = hullBaseColor;
	}

	
	public static float getEffectRadius(Ship ship) {
		float w = ship.getSprite().getWidth();
		float h = ship.getSprite().getHeight();
		float max = Math.max(w, h);
		max *= 0.75f;
		float offsetPerp = max * 0.35f;
		// Grows with flux; for example, a 200 px sprite gives 177.5 at zero flux and 230 at full
		// flux, and fighters lose 75 from this.
		float effectRadius = offsetPerp * (1f + ship.getFluxLevel()) + 125f;
		if (ship.isFighter()) effectRadius -= 75f;
		return effectRadius;
	}

}
