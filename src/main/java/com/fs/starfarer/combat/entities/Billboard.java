/*
 * Draws a framed block of text at a point in the combat world. The constructor builds a text
 * renderer inset 10 units on each side, limited to four unwrapped lines, plus a border panel and a
 * translucent scanline underlay. Each render culls by size, shifts the position by the fraction of
 * the viewport corner, and draws the underlay, then the border five times, then the text. The
 * billboard never expires, takes no damage and does nothing in advance.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.effects.BorderPanel;
import com.fs.starfarer.effects.GradientPanel;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Billboard extends BaseEntity {

	private static final float PAD = 3f;
	private TextRenderer renderer;
	private final float width, height;
	
	private BorderPanel bg;
	private GradientPanel underlay;
	
	
	public Billboard(float width, float height, String face, String body) {
		this.width = width;
		this.height = height;
		
		renderer = new TextRenderer(face, body);
		// Text area is 20 smaller than the panel in each dimension, leaving a 10-unit margin on
		// every side.
		renderer.setSize(width - 20f, height - 20f);
		renderer.setWordWrap(false);
		renderer.setLineCount(4);
		renderer.setLineSpacing(0.125f);
		
		bg = new BorderPanel("ui_border3", width, height);
		underlay = new GradientPanel(StarfarerSettings.getTexture("ui", "scanline11"), width, height - 4f);
		underlay.setColors(new Color(0, 0, 0, 125), new Color(0, 0, 0, 125));
		underlay.setShadowColors(new Color(0, 0, 0, 125), new Color(0, 0, 0, 125));
		underlay.setAdditiveBlend(false);
		underlay.setPadding(4f);
		
	}
	
	public void setText(String text) {
		renderer.setText(text);
		// The size is applied again after each text change, keeping the same inset.
		renderer.setSize(width - 20f, height - 20f);
	}
	
	public TextRenderer getRenderer() {
		return renderer;
	}

	
	@Override
	public void advance(float amount) {
		
	}

	@Override
	public void cleanup() {
		
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	@Override
	public void init() {
		
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		Vector2f loc = getLocation();
		// The larger of the two dimensions is used as the cull radius.
		if (!viewport.isNearViewport(loc, Math.max(width, height))) return;
		
		float x = loc.x;
		float y = loc.y;
		
		// fractional part of the viewport's lower-left corner
		float xOff = viewport.getLLX() - ((int)viewport.getLLX());
		float yOff = viewport.getLLY() - ((int)viewport.getLLY());
		
		// With LLX 100.3, x moves from 500 to 500.3. The (int) cast truncates toward zero, so LLX
		// -100.3 gives an offset of -0.3.
		x += xOff;
		y += yOff;
		
		// The underlay goes first so that the border and text are drawn over it.
		underlay.draw(x - width/2f, y - height/2f, 1f);
		
		bg.draw(x - width/2f, y - height/2f, 1f);
		// Four more border passes at 0.75 alpha, each half a unit left, right, up or down, thicken
		// the outline.
		bg.draw(x - width/2f + 0.5f, y - height/2f, 0.75f);
		bg.draw(x - width/2f - 0.5f, y - height/2f, 0.75f);
		
		bg.draw(x - width/2f, y - height/2f + 0.5f, 0.75f);
		bg.draw(x - width/2f, y - height/2f - 0.5f, 0.75f);
		
		renderer.update(1f);
		// The text is anchored at the top-left corner of the inset area, since y + height/2 is the
		// panel's top edge.
		renderer.render(x - width/2f + 10f, y + height/2f - 10f);
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean withArmor,
			float durRemoved, Object targetKey) {
		// Returning null means the billboard takes no damage and reports no result.
		return null;
	}
}
