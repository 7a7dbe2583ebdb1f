/*
 * Lays out tooltip content in one column: every adder builds a label, grid or button as wide as
 * the tooltip and passes it to addCustom. addCustom places the piece at the running content height
 * plus its padding, then grows the panel to the new total. The title font, paragraph font and
 * colour, bullet prefix and grid colours are kept in fields that affect only pieces added after
 * they are set, so a setter must come before the adds it is meant for. Subclasses refill the
 * content in beforeShown, calling clear first so placement starts from the top again.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.StatModGrid;
import com.fs.starfarer.ui.UIComponent;
import java.awt.Color;
import java.util.regex.Matcher;
import com.fs.starfarer.ui.ValueGrid;
import com.fs.starfarer.ui.VisibilityListener;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UiLabel;

/**
 * A tooltip: a panel of the given width whose content is added from the top down, each piece
 * below the last after its padding. The panel grows to hold it.
 */
public abstract class StandardTooltipV2 extends ScreenPanel implements TooltipMakerAPI, VisibilityListener {
	private static final float GRID_ROW_HEIGHT = 15f;

	/**
	 * The width that every new label, heading and grid is sized to; sizeChanged keeps it in step
	 * with the panel.
	 */
	public float width;
	/** How far down the content reaches. */
	private float contentHeight = 0f;

	public StandardTooltipV2(float width) {
		this.width = width;
	}

	/** Fills the tooltip; called each time before it is shown. */
	public abstract void beforeShown();

	/** Nothing more is done once it is shown or hidden. */
	public void notifyShown() {
	}

	public void notiftyHidden() {
	}

	/** Removes the content, for it to be added again. */
	protected void clear() {
		clearChildren();
		// Resetting the height as well as the children makes the next addCustom start at the top
		// instead of below content that is gone.
		contentHeight = 0f;
		setSize(width, 0f);
	}

	public void addTitle(String title) {
		addTitle(title, UIColors.BUTTON_TEXT);
	}

	public Label addTitle(String title, Color color) {
		Label label = createLabel(title, color, titleFont);
		// Titles get no padding, so a title added first sits flush with the top.
		addCustom(label, 0f);
		return label;
	}

	public void addPara(String text, float pad) {
		// Takes the colour set by setParaFontColor, which is white unless changed.
		addPara(text, paraFontColor, pad);
	}

	public Label addPara(String text, Color color, float pad) {
		Label label = createLabel(text, color, paraFont);
		addCustom(label, pad);
		return label;
	}

	/** Each "{%s}" in the format takes the next of the highlights, shown in the highlight colour. */
	public void addPara(String format, float pad, Color highlightColor, String... highlights) {
		// The literal "{%s}" is matched, with the braces escaped for the regex; quoteReplacement
		// stops a "$" or "\" in a highlight from being read as a group reference. For example,
		// "Costs {%s} of {%s}" with "5" and "10" gives "Costs 5 of 10".
		String text = format;
		for (String highlight : highlights) {
			text = text.replaceFirst("\\{%s\\}", Matcher.quoteReplacement(highlight));
		}
		// This form goes through the two-argument createLabel, so the label is white, in the
		// default label font, and takes no bullet prefix.
		Label label = createLabel(text, Color.white);
		label.setHighlight(highlightColor, highlights);
		addCustom(label, pad);
	}

	public void addCustom(UIComponent component, float pad) {
		// Worked example: with nothing added yet, a title 20 high at pad 0 goes at y 0 and the
		// height becomes 20; a paragraph 30 high at pad 10 then goes at y 30 and the height
		// becomes 60.
		add(component).inTL(0f, contentHeight + pad);
		contentHeight += pad + component.getPosition().getHeight();
		// Resizing after every add keeps the panel's height equal to the running content height.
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
		// A kind counts as unused at its neutral value, which is 0 for flat and percent and 1 for
		// the multiplier. For example, flat 0, percent 10 and mult 1 without showNonMods ask the
		// getter only for the percent value.
		String[] values = {
				showNonMods || flat.value != 0f ? getter.getFlatValue(flat) : null,
				showNonMods || percent.value != 0f ? getter.getPercentValue(percent) : null,
				showNonMods || mult.value != 1f ? getter.getMultValue(mult) : null};
		int rows = 0;
		for (int i = 0; i < mods.length; i++) {
			// A skipped kind takes no row index, so the rows stay contiguous; in the example above
			// the percent row is row 0 and rows ends at 1.
			if (values[i] == null) continue;
			Color color = getter.getModColor(mods[i]);
			// The colour is set before each add, so each row can differ; when the getter gives
			// null, the highlight colour is used.
			grid.setValueColor(color != null ? color : Misc.getHighlightColor());
			grid.add(0, rows++, mods[i].getDesc(), values[i]);
		}
		// The height comes from the rows actually added, so addCustom advances by exactly the
		// grid's size.
		grid.setSize(width, grid.computeHeight(rows));
		addCustom(grid, pad);
	}

	/** A label across the tooltip's width. */
	private Label createLabel(String text, Color color) {
		Label label = new Label(text, color);
		// The width is forced to the tooltip's width, and the height stays as the label reports
		// it.
		label.setSize(width, label.getHeight());
		return label;
	}

	/** The font of paragraphs in the small insignia style. */
	public static final String SMALL_INSIGNIA_FONT = "graphics/fonts/insignia15LTaa.fnt";

	/**
	 * Both fonts start as the label default; setTitleFont and the paragraph font setters change
	 * them only for later adds.
	 */
	private String titleFont = Label.FONT;
	private String paraFont = Label.FONT;

	/** Titles added after this are in the font. */
	public void setTitleFont(String titleFont) {
		this.titleFont = titleFont;
	}

	/** Paragraphs added after this are in the small insignia font. */
	public void setParaSmallInsignia() {
		paraFont = SMALL_INSIGNIA_FONT;
	}

	/** Paragraphs added after this are in the default font again. */
	public void setParaFontDefault() {
		paraFont = Label.FONT;
	}

	/**
	 * A paragraph in the colour where each "%s" in the format takes the next of the highlights,
	 * shown in the highlight colour.
	 */
	public Label addPara(String format, float pad, Color color, Color highlightColor, String... highlights) {
		String text = format;
		for (String highlight : highlights) {
			// Here the bare "%s" is matched: "%s credits" with "500" gives "500 credits".
			// Highlights beyond the number of placeholders replace nothing.
			text = text.replaceFirst("%s", Matcher.quoteReplacement(highlight));
		}
		Label label = createLabel(text, color, paraFont);
		label.setHighlight(highlightColor, highlights);
		addCustom(label, pad);
		return label;
	}

	/** A label across the tooltip's width, in the font. */
	private Label createLabel(String text, Color color, String font) {
		// While a list is on, the prefix goes before every paragraph, title and heading made
		// through this method.
		if (bulletPrefix != null) text = bulletPrefix + text;
		Label label = new Label(text, color, font);
		label.setSize(width, label.getHeight());
		return label;
	}

	/** The width of the tooltips these factories make. */
	public static final float DEFAULT_WIDTH = 400f;

	/** A tooltip of a title in the highlight colour over a paragraph of text. */
	public static StandardTooltipV2 createTextTooltip(final String title, final String text, final Color highlightColor) {
		// Passes no entity and the default label font.
		return createTextTooltipV2E(title, text, highlightColor, null, Label.FONT);
	}

	/** The same for an entity on the map, the title centred; the entity may be null. */
	public static StandardTooltipV2Expandable createTextTooltipV2E(String title, String text, Color highlightColor,
			SectorEntityToken entity) {
		return createTextTooltipV2E(title, text, highlightColor, entity, Label.FONT);
	}

	/** The same, the title in the font. */
	public static StandardTooltipV2Expandable createTextTooltipV2E(final String title, final String text,
			final Color highlightColor, SectorEntityToken entity, final String titleFont) {
		// Expansion is off, so createImpl always gets the short form; the title font is set again
		// on every rebuild, before the title is added.
		return new StandardTooltipV2Expandable(DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				setTitleFont(titleFont);
				addTitle(title, highlightColor).setAlignment(Alignment.MID);
				// A null text leaves a tooltip with only a title.
				if (text != null) addPara(text, 10f);
			}
		};
	}

	/**
	 * A fleet's tooltip: its title. The fleet interface tells nothing more to show here, its name
	 * and members being the campaign fleet's own.
	 */
	public static StandardTooltipV2Expandable createFleetTooltip(CampaignFleetAPI fleet) {
		return new StandardTooltipV2Expandable(DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				setTitleFont("graphics/fonts/orbitron24aabold.fnt");
				addTitle("舰队", UIColors.LIGHT_CYAN_UI).setAlignment(Alignment.MID);
			}
		};
	}

	/** Only components of this interface toolkit can be placed in the tooltip. */
	public void addCustom(com.fs.starfarer.api.ui.UIComponentAPI component, float pad) {
		// Any other implementation of the API interface is rejected with IllegalArgumentException,
		// because placing a piece needs this toolkit's own component type.
		if (!(component instanceof UIComponent)) {
			throw new IllegalArgumentException("Not a component of this interface: " + component);
		}
		addCustom((UIComponent) component, pad);
	}

	/** What a fleet member's tooltip shows beyond the member itself. */
	public static class TooltipParams {
		/**
		 * Stays 0 until set, which shows as "0%".
		 */
		private float currentCR;

		/** The readiness the ship has now, in place of the member's own. */
		public void setCurrentCR(float currentCR) {
			this.currentCR = currentCR;
		}

		public float getCurrentCR() {
			return currentCR;
		}
	}

	/**
	 * A fleet member's tooltip: its ship's name and hull as the title, then its combat readiness
	 * from the params, as a whole percentage, and its commander's level when stats are given.
	 */
	public static StandardTooltipV2 createFleetMemberExpandedTooltip(final FleetMember member, final TooltipParams params,
			final CharacterStats stats) {
		return new StandardTooltipV2Expandable(DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				// Without a ship name the title is just the hull name; with one it reads "name,
				// hull".
				String name = member.getShipName() == null ? "" : member.getShipName() + ", ";
				addTitle(name + member.getHullSpec().getHullName());
				// Readiness is a fraction turned into a whole percent: 0.734 becomes round(73.4) =
				// 73, shown as "73%".
				addPara("Combat readiness: " + Math.round(params.getCurrentCR() * 100f) + "%", 10f);
				// The smaller pad of 3 keeps the level line close under the readiness line.
				if (stats != null) addPara("Commander level: " + stats.getLevel(), 3f);
			}
		};
	}

	private Runnable beforeShowing;

	/** Run each time just before the tooltip is shown, after its content is made. */
	public void setBeforeShowing(Runnable beforeShowing) {
		this.beforeShowing = beforeShowing;
	}

	public Runnable getBeforeShowing() {
		return beforeShowing;
	}

	private Color paraFontColor = Color.white;

	/** Paragraphs added after this are in the font. */
	public void setParaFont(String paraFont) {
		this.paraFont = paraFont;
	}

	/** Paragraphs added after this without a colour of their own are in the colour. */
	public void setParaFontColor(Color paraFontColor) {
		this.paraFontColor = paraFontColor;
	}

	/** A heading across the tooltip's width, placed as the alignment says. */
	public Label addSectionHeading(String text, Alignment align, float pad) {
		// Headings use the title font and the button text colour, and they take the bullet prefix
		// just as paragraphs do.
		Label label = createLabel(text, UIColors.BUTTON_TEXT, titleFont);
		label.setAlignment(align);
		addCustom(label, pad);
		return label;
	}

	/** The grid being filled; it is placed by addGrid. */
	protected ValueGrid currGrid;
	private Color gridLabelColor = Color.white;
	private Color gridValueColor = Misc.getHighlightColor();

	public void beginGrid(float width, int columns) {
		// Replaces any grid not yet placed; the addToGrid methods need this called first, since
		// currGrid is null until then.
		currGrid = new ValueGrid(width, columns);
	}

	/** Rows added after this have their names in the colour. */
	public void setGridLabelColor(Color gridLabelColor) {
		this.gridLabelColor = gridLabelColor;
	}

	public void setGridValueColor(Color gridValueColor) {
		this.gridValueColor = gridValueColor;
	}

	public ValueGrid.LabelRow addToGrid(int column, int row, String name, String value) {
		// A row added without its own colour takes the grid value colour current at the time of
		// the call.
		return addToGrid(column, row, name, value, gridValueColor);
	}

	public ValueGrid.LabelRow addToGrid(int column, int row, String name, String value, Color valueColor) {
		return currGrid.addRow(column, row, name, value, gridLabelColor, valueColor);
	}

	/** Places the grid begun below the content. */
	public void addGrid(float pad) {
		// The grid's height is counted at this moment, so all of its rows should be added before
		// this call.
		addCustom(currGrid, pad);
	}

	/** The width follows the panel's, so a widened tooltip stays as wide while content is added. */
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// After the superclass handles the change, the new width is the one later labels and grids
		// are sized to.
		this.width = width;
	}

	/** The font of paragraphs in the large insignia style. */
	public static final String LARGE_INSIGNIA_FONT = "graphics/fonts/insignia21LTaa.fnt";

	/** Paragraphs added after this are in the large insignia font. */
	public void setParaInsigniaLarge() {
		paraFont = LARGE_INSIGNIA_FONT;
	}

	private String bulletPrefix = null;

	/** Paragraphs added after this start with the prefix; null ends the list. */
	public void setBulletedListMode(String prefix) {
		bulletPrefix = prefix;
	}

	/** A button across the given size showing the text in its base colour, below the content. */
	public ButtonWidget addButton(String text, Object data, Color base, Color dark, float width, float height, float pad) {
		ButtonWidget button = new ButtonWidget();
		// The label uses the current paragraph font and middle alignment, and is sized to the
		// whole button so the text centres within it.
		UiLabel label = new UiLabel(text, paraFont, base, true, Alignment.MID);
		button.add(label).inTL(0f, 0f);
		label.setSize(width, height);
		// The button takes the width and height passed in, which need not match the tooltip's
		// width.
		button.setSize(width, height);
		addCustom(button, pad);
		return button;
	}
}
