/*
 * Draws a battle objective's icon sprite with a spotlight grid overlay, whose edges are tinted
 * from the owner's color. setBounds stores a height ratio and a width cap and lays out at scale 1.
 * layout can be called again with another scale to resize the sprite and the grid together. The
 * sprite keeps the aspect ratio it was loaded with.
 */
package com.fs.starfarer.ui.objective;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.SpotlightGrid;

import java.awt.Color;

public class ObjectiveIcon {
	private BattleObjective objective;
	private Sprite sprite;
	private SpotlightGrid renderer;
	private Color color;
	private float maxWidth;
	private float heightRatio;
	private float aspectRatio;
	
	public ObjectiveIcon(BattleObjective objective) {
		this.objective = objective;
		sprite = new Sprite(objective.getColorIconName());
		aspectRatio = sprite.getWidth() / sprite.getHeight();
		color = Utils.getOwnerColor(objective.getOwner(), false);
		
		renderer = new SpotlightGrid();
		setColor(color);
	}

	public Sprite getSprite() {
		return sprite;
	}
	
	public void render(float x, float y, float alphaMult) {
		sprite.setAlphaMult(alphaMult);
		sprite.renderAtCenter(x, y);
		renderer.renderAt(sprite, x, y, alphaMult, true);
	}

	public BattleObjective getObjective() {
		return objective;
	}
	
	public void setBounds(float maxWidth, float heightRatio) {
		this.maxWidth = maxWidth;
		this.heightRatio = heightRatio;
		
		layout(1f);
	}
	
	/**
	 * Height starts at heightRatio times the scale and shrinks if the width would pass maxWidth
	 * times the scale; e.g. aspect 2, heightRatio 50, maxWidth 80, min 1: width 100 > 80, so
	 * height becomes 40 and width 80.
	 */
	public void layout(float min) {
		float height = min * heightRatio;
		float width = height * aspectRatio;
		
		if (width > min * maxWidth) {
			height *= (min * maxWidth) / width;
		}
		
		sprite.setHeight(height);
		sprite.setWidth(height * aspectRatio);
		
		renderer.fitToSprite(sprite, min);
	}

	public void setColor(Color color) {
		this.color = color;
		// Edge color lies one third of the way from the given color toward white, and it is used
		// for both grid colors.
		Color edgeColor = ColorAlphaUtil.interpolate(color, Color.white, 0.33f);
		renderer.setColors(edgeColor, edgeColor);
	}
	
	
	
	
	
}
