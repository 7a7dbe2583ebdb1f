/*
 * Renders one weapon choice for a ButtonWidget: the constructor builds the icon, mount outline and
 * every label once from the weapon spec and the character and ship stats, and render lays them out
 * from the button's Position each frame. The hover amount raises the background alpha and adds an
 * additive second icon pass, while the unavailable flag switches to a faint red fill. setCount
 * swaps only the name label. An optional PostRenderListener, given to the constructor or set
 * later, is called last so its drawing lands on top.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.renderers.WeaponMountRenderer;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.objective.ObjectiveIndicator;

import org.lwjgl.opengl.GL11;

import java.awt.Color;

/**
 * Shows one weapon entry: a mount outline with the weapon icon on top at the left, the name
 * centered at y + h - edge, the cost at the bottom-right, and the damage type with the description
 * to the right of the icon. Each render draws the labels at their places with the panel's
 * opacity.
 */
public class WeaponInfoPanel implements ButtonWidget.Renderer {

	/**
	 * Marker subtype of the button renderer; render passes it the same arguments after the panel
	 * has finished drawing.
	 */
	public interface PostRenderListener extends ButtonWidget.Renderer {
	}

	private PostRenderListener listener = null;

	private final BaseWeaponSpec weaponSpec;

	private ObjectiveIndicator weaponIcon;
	private WeaponMountRenderer mountIcon;
	private TextLabel nameLabel;
	private TextLabel costLabel;
	private TextLabel descriptionLabel;
	private TextLabel damageTypeLabel;
	private TextLabel zeroLabel;

	/**
	 * Font paths handed to TextLabel; name and description share the condensed font, the cost uses
	 * the larger one.
	 */
	private String nameFont = "graphics/fonts/orbitron12condensed.fnt";
	private String descriptionFont = "graphics/fonts/orbitron12condensed.fnt";
	private String titleFont = "graphics/fonts/orbitron20aa.fnt";

	/**
	 * Fixed at 54 in the constructor; it sets both the icon center and the start of the text
	 * column (x + 54 + 6).
	 */
	private float iconSize;
	/**
	 * One line height of the description font; the description is drawn this far along y from the
	 * damage type line, which sits at the icon's middle.
	 */
	private float descriptionOffset;

	private static Color greyColor = new Color(125, 125, 125, 255);

	public WeaponInfoPanel(CharacterStats stats, MutableShipStatsAPI ship, BaseWeaponSpec w, PostRenderListener listener) {
		weaponSpec = w;
		this.listener = listener;

		descriptionOffset = Font.getFont(descriptionFont).getLineHeight();

		weaponIcon = new ObjectiveIndicator(w, null, Color.white, true);

		iconSize = 54f;

		// the mount renderer takes the icon's center coordinates
		mountIcon = new WeaponMountRenderer(w.getMountType(), w.getSize(), iconSize / 2f, 3f);

		Color textColor = Color.white;

		nameLabel = createLabel(w.getWeaponName(), nameFont, textColor);

		// Cost depends on character and ship stats and is computed only here, so the label does
		// not change until a new panel is built; the cast truncates, e.g. 9.7 becomes 9.
		int cost = (int) w.getOrdnancePointCost(stats, ship);
		costLabel = createLabel("" + cost, titleFont, textColor);

		// The text shown beside the icon is the second text field of the weapon's WEAPON
		// description.
		descriptionLabel = createLabel(SpecStore.getDescription(w.getWeaponId(), Description.Type.WEAPON).getText2(),
				descriptionFont, textColor);

		damageTypeLabel = createLabel(w.getDamageType().getDisplayName(), descriptionFont, textColor);

		zeroLabel = createLabel("0", descriptionFont, textColor);

	}

	/**
	 * Builds a new label each call, e.g. "Name x3". It is drawn, at its place and opacity, on the
	 * next render.
	 */
	public void setCount(int n) {
		Color textColor = Color.white;
		nameLabel = createLabel(weaponSpec.getWeaponName() + " x" + n, nameFont, textColor);
	}

	/**
	 * Labels are always white and visible; opacity is applied each frame through setAlphaMult, not
	 * baked into the color.
	 */
	private TextLabel createLabel(String text, String fontName, Color color) {
		TextLabel label = new TextLabel(text, fontName);
		label.setColor(color);
		label.setVisible(true);
		return label;
	}

	/**
	 * Draw order sets layering: background, mount outline, icon, labels, hover pass, then
	 * listener. Positions come from pos with a 3-pixel edge; e.g. at x=100, y=200 the icon center
	 * is (130, 230) and the text column starts at x=160.
	 */
	@Override
	public void render(Position pos, float opacity, float over, boolean unavailable, boolean checkbox, ButtonWidget itemRenderer) {

		float x = pos.getX();
		float y = pos.getY();
		float w = pos.getWidth();
		float h = pos.getHeight();
		float centerX = pos.getCenterX();
		pos.getCenterY();

		float edge = 3f;

		float iconCx = x + iconSize / 2f + edge;
		float iconCy = y + iconSize / 2f + edge;

		// Unavailable rows use a fixed 0.2 alpha; otherwise fill alpha grows with hover, from 0.1
		// at over=0 to 0.35 at over=1.
		if (unavailable) {
			IndicatorRenderLayer.fillBackground(pos, ColorAlphaUtil.multAlpha(
					UIColors.BUTTON_BG_RED_DISABLED, 0.2f), opacity);
		} else {
			IndicatorRenderLayer.fillBackground(pos, ColorAlphaUtil.multAlpha(
					UIColors.BUTTON_BG, over * 0.25f + 0.1f), opacity);
		}

		// Blend mode and color are reset every frame because the hover pass below leaves the icon
		// in additive mode.
		weaponIcon.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		weaponIcon.setColor(Color.white);

		mountIcon.render(iconCx, iconCy, opacity);
		weaponIcon.draw(iconCx, iconCy, -45, opacity);

		nameLabel.setAlphaMult(opacity);
		nameLabel.renderAtCenter(centerX, y + h - edge);

		descriptionLabel.setAlphaMult(opacity);
		descriptionLabel.renderAt(x + iconSize + edge * 2f, y + edge + iconSize / 2f + descriptionOffset);

		damageTypeLabel.setAlphaMult(opacity);
		damageTypeLabel.renderAt(x + iconSize + edge * 2f, y + edge + iconSize / 2f);

		costLabel.setAlphaMult(opacity);
		// Right-aligned by subtracting the label width; e.g. w=300 and a 20-wide label put it at
		// x+277.
		costLabel.renderAt(x + w - edge - costLabel.getWidth(), y + edge);

		if (over > 0) {
			// additive highlight while hovered
			weaponIcon.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			// Highlight alpha scales with hover, e.g. opacity 1 and over 0.5 give 0.33.
			weaponIcon.draw(iconCx, iconCy, -45, opacity * over * 0.66f);
		}

		if (listener != null) {
			listener.render(pos, opacity, over, unavailable, checkbox, itemRenderer);
		}
	}

	/**
	 * Replaces any listener from the constructor; null turns the post-render call off.
	 */
	public void setListener(PostRenderListener listener) {
		this.listener = listener;
	}

	public BaseWeaponSpec getWeaponSpec() {
		return weaponSpec;
	}

}
