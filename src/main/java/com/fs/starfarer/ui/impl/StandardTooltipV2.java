package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.StatModGrid;
import com.fs.starfarer.ui.UIComponent;

import java.awt.Color;
import java.util.regex.Matcher;

/**
 * A tooltip: a panel of the given width whose content is added from the top down, each piece
 * below the last after its padding. The panel grows to hold it.
 */
public abstract class StandardTooltipV2 extends ScreenPanel implements TooltipMakerAPI {
	private static final float GRID_ROW_HEIGHT = 15f;

	public float width;
	/** How far down the content reaches. */
	private float contentHeight = 0f;

	public StandardTooltipV2(float width) {
		this.width = width;
	}

	/** Fills the tooltip; called each time before it is shown. */
	public abstract void beforeShown();

	/** Removes the content, for it to be added again. */
	protected void clear() {
		clearChildren();
		contentHeight = 0f;
		setSize(width, 0f);
	}

	public void addTitle(String title) {
		addTitle(title, UIColors.BUTTON_TEXT);
	}

	public void addTitle(String title, Color color) {
		addCustom(createLabel(title, color), 0f);
	}

	public void addPara(String text, float pad) {
		addPara(text, Color.white, pad);
	}

	public void addPara(String text, Color color, float pad) {
		addCustom(createLabel(text, color), pad);
	}

	/** Each "{%s}" in the format takes the next of the highlights, shown in the highlight colour. */
	public void addPara(String format, float pad, Color highlightColor, String... highlights) {
		String text = format;
		for (String highlight : highlights) {
			text = text.replaceFirst("\\{%s\\}", Matcher.quoteReplacement(highlight));
		}
		Label label = createLabel(text, Color.white);
		label.setHighlight(highlightColor, highlights);
		addCustom(label, pad);
	}

	public void addCustom(UIComponent component, float pad) {
		add(component).inTL(0f, contentHeight + pad);
		contentHeight += pad + component.getPosition().getHeight();
		setSize(width, contentHeight);
	}

	/**
	 * A grid of the bonus's modifications, each value as the getter shows it and in the colour it
	 * gives, if any. The bonus tells only its totals, so the grid has a row for each kind in use
	 * (flat, percent, multiplier), or for all three with showNonMods. A kind the getter shows no
	 * value for is left out.
	 */
	public void addStatModGrid(float width, float valueWidth, float valuePad, float pad, StatBonus stat,
			boolean showNonMods, TooltipMakerAPI.StatModValueGetter getter) {
		StatModGrid grid = new StatModGrid(StarfarerSettings.BACKGROUND_SPRITE, width, width, 0f, GRID_ROW_HEIGHT);
		grid.setFlipped(valueWidth, valuePad);
		MutableStat.StatMod flat = new MutableStat.StatMod("", stat.getFlatMod());
		MutableStat.StatMod percent = new MutableStat.StatMod("", stat.getPercentMod());
		MutableStat.StatMod mult = new MutableStat.StatMod("", stat.getMult());
		MutableStat.StatMod[] mods = {flat, percent, mult};
		String[] values = {
				showNonMods || flat.value != 0f ? getter.getFlatValue(flat) : null,
				showNonMods || percent.value != 0f ? getter.getPercentValue(percent) : null,
				showNonMods || mult.value != 1f ? getter.getMultValue(mult) : null};
		int rows = 0;
		for (int i = 0; i < mods.length; i++) {
			if (values[i] == null) continue;
			Color color = getter.getModColor(mods[i]);
			grid.setValueColor(color != null ? color : Misc.getHighlightColor());
			grid.add(0, rows++, mods[i].getDesc(), values[i]);
		}
		grid.setSize(width, grid.computeHeight(rows));
		addCustom(grid, pad);
	}

	/** A label across the tooltip's width. */
	private Label createLabel(String text, Color color) {
		Label label = new Label(text, color);
		label.setSize(width, label.getHeight());
		return label;
	}

	/** Only components of this interface toolkit can be placed in the tooltip. */
	public void addCustom(com.fs.starfarer.api.ui.UIComponentAPI component, float pad) {
		if (!(component instanceof UIComponent)) {
			throw new IllegalArgumentException("Not a component of this interface: " + component);
		}
		addCustom((UIComponent) component, pad);
	}
}
