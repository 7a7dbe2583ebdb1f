/*
 * Draws one fleet member inside a button. Render runs every frame with the button's box and hover
 * amount: it eases a highlight towards the hover value, fills a quad whose alpha rises with that
 * highlight, writes the ship name at the box's top edge and lays the fighter row over the same
 * box. The name renderer and the fighter row are built once in the constructor from the member.
 * The name stays as it was then, and the wings stay so unless they are synced again through
 * getFighterDisplay.
 */
package com.fs.starfarer.coreui;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.auto.FighterDisplay;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Position;

import java.awt.Color;

/**
 * A fleet member drawn as a button: a box in the base colour, brighter with the highlight, the
 * ship's name, and its fighters.
 */
public class FleetMemberPanel implements ButtonWidget.Renderer {
	private final FleetMember member;
	private final FleetMemberSource source;
	private boolean interactive;
	private Color baseColor = UIColors.BUTTON_BG;
	private float highlight = 0f;
	private TextRenderer name;
	private FighterDisplay fighters;

	public FleetMemberPanel(FleetMember member, FleetMemberSource source, boolean interactive) {
		this.member = member;
		this.source = source;
		this.interactive = interactive;
		name = new TextRenderer(member.getShipName(), StarfarerSettings.DEFAULT_FONT);
		fighters = new FighterDisplay(10f, false);
		fighters.syncWithVariant(member, member.getVariant());
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor;
	}

	/** Drops the highlight at once; it builds again from the next frame. */
	public void resetHighlight() {
		highlight = 0f;
	}

	public FighterDisplay getFighterDisplay() {
		return fighters;
	}

	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		// The highlight climbs by 0.1 a frame but never past the current hover amount, so it drops
		// straight to 0 when the mouse leaves; with over held at 1 it reaches full after ten
		// frames, and with interactive off it stays 0.
		highlight = interactive ? Math.min(over, highlight + 0.1f) : 0f;
		// Quad alpha runs from a quarter of the opacity at no highlight to half of it at full;
		// opacity 1 and highlight 0.4 give 0.35.
		IndicatorRenderLayer.renderQuad(pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight(), baseColor,
				opacity * (0.25f + 0.25f * highlight));
		name.setAlphaMult(opacity);
		name.render(pos.getX(), pos.getY() + pos.getHeight());
		// The fighter row is moved and resized to the button every frame, so it follows the button
		// wherever it is laid out.
		fighters.getPosition().setLocation(pos.getX(), pos.getY());
		fighters.setSize(pos.getWidth(), pos.getHeight());
		fighters.render(opacity);
	}
}
