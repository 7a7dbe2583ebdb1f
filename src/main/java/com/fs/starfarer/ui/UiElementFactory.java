/*
 * Builds the game's buttons, checkboxes and hotkey captions. Each creator sets up a renderer (cut,
 * shortcut, option, icon, codex entry, fleet member, weapon or refit panel). It then wraps the
 * renderer in a ButtonWidget or ScalableButton with the caller's listener and sets shared defaults
 * such as highlight brightness 0.8 and quick mode. Most creators then add the widget to
 * ButtonRegistry. Two helpers recolor an existing CutButton, and two rewrite a TextLabel's caption
 * so the hotkey for an action is shown and highlighted.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.FleetMemberSpec;
import com.fs.starfarer.campaign.ui.TextSpec;
import com.fs.starfarer.campaign.ui.WeaponButtonSpec;
import com.fs.starfarer.campaign.ui.intel.CheckboxSpec;
import com.fs.starfarer.codex.ui.CodexEntry;
import com.fs.starfarer.codex.ui.CodexEntryButtonSpec;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.coreui.FleetMemberPanel;
import com.fs.starfarer.coreui.FleetMemberSource;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.coreui.refit.RefitPanelSpec;
import com.fs.starfarer.coreui.refit.ShipDisplay;
import com.fs.starfarer.coreui.refit.WeaponInfoPanel;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.input.Hotkeys;
import com.fs.starfarer.ui.impl.ButtonRegistry;

import java.awt.Color;

public class UiElementFactory {

	/**
	 * Changes nothing unless the renderer is a CutButton. The border is the story option color
	 * scaled by 0.4 with its alpha set to 175 of 255, and the text uses the unscaled story color.
	 */
	public static void applyStoryColors(ButtonWidget button) {
		if (button.getRenderer() instanceof CutButton) {
			Color base = Misc.getStoryOptionColor();
			Color colorBack = ColorAlphaUtil.scaleColor(base, 0.4f);
			colorBack = ColorAlphaUtil.withAlpha(colorBack, 175);
			((CutButton) button.getRenderer()).setBorderColor(colorBack);
			((CutButton) button.getRenderer()).setTextColor(base);
		}
	}
	
	/**
	 * Resets a CutButton to the standard dark border and normal button text colors; other
	 * renderers are left untouched.
	 */
	public static void applyDarkColors(ButtonWidget button) {
		if (button.getRenderer() instanceof CutButton) {
			Color base = Misc.getStoryOptionColor();
			Color colorBack = ColorAlphaUtil.scaleColor(base, 0.4f);
			colorBack = ColorAlphaUtil.withAlpha(colorBack, 175);
			((CutButton) button.getRenderer()).setBorderColor(UIColors.BUTTON_BG_DARK);
			((CutButton) button.getRenderer()).setTextColor(UIColors.BUTTON_TEXT);
		}
	}
	
	/**
	 * The CheckboxSpec goes through createWeaponSpecButton as its style, so the checkbox gets that
	 * method's highlight brightness, quick mode and registry entry. It always starts unchecked.
	 */
	public static ButtonWidget createCheckbox(String text, Color borderColor, Color textColor, Color checkColor, ButtonListener listener) {
		CheckboxSpec spec = new CheckboxSpec(text, StarfarerSettings.DEFAULT_FONT, borderColor, textColor, checkColor);
		ButtonWidget widget = createWeaponSpecButton((WeaponSpecButton.Style) spec, listener);
		widget.setChecked(false);
		return widget;
	}
	
	/**
	 * The label gets no styling here; it is only built and registered.
	 */
	public static LabelButton createLabel(String label, ButtonListener listener) {
		LabelButton but = new LabelButton(label, listener);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * Centered shortcut button with no Hotkeys key attached.
	 */
	public static ScalableButton createButton(String text, String shortcut, ButtonListener listener) {
		return createShortcutButton(text, shortcut, Alignment.MID, listener);
	}
	/**
	 * Uses the standard button text and shortcut colors.
	 */
	public static ScalableButton createButton(String text, float width, float height, 
			String soundsPrefix,
			String caption, String shortcut, Alignment align,
			ButtonListener listener) {
		return createButton(text, width, height, UIColors.BUTTON_TEXT, UIColors.BUTTON_SHORTCUT, soundsPrefix, caption, shortcut, align, listener);
	}
	public static ScalableButton createButton(String text, float width, float height, 
			Color textModeTextColor, Color textModeShortcutColor,
			String soundsPrefix,
			String caption, String shortcut, Alignment align,
			ButtonListener listener) {
		ColoredTextButton cut = new ColoredTextButton(text, width, height,
						soundsPrefix,
						caption, shortcut,
						textModeTextColor, textModeShortcutColor,
						2.5F);
		cut.setAlignment(align);
		// The shortcut is shown explicitly; the 0.66 by 1 scale below matches the one used by
		// createShortcutButton.
		cut.setShowShortcut(true);
		ScalableButton but = new ScalableButton(cut, listener);
		
		but.setScale(0.66f, 1f);
		
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * Same as the four-argument form with single-letter keys allowed to highlight in place.
	 */
	public static void applyHighlight(TextLabel ui, Color color, Hotkeys.Shortcut key) {
		applyHighlight(ui, color, key, false);
	}
	/**
	 * A null key returns before anything changes. A non-null key whose label is null still sets
	 * the color and underline but leaves the text alone. The search ignores case. For caption
	 * "Save" and label "F5", the text becomes "Save [F5]", length 9, so the range runs from
	 * 9-2-1=6 to 9-2=7, the positions of "F5", and the underline is turned off. For "Save" with
	 * label "S", index 0 is highlighted and underlined in place.
	 */
	public static void applyHighlight(TextLabel ui, Color color, Hotkeys.Shortcut key, boolean ignoreOneLetterKeys) {
		if (key == null) return;
		ui.setHighlightColor(color);
		ui.setHighlightUnderlined(true);
		String keyStr = Hotkeys.getShortcutLabel(key);
		if (keyStr != null) {
			String caption = ui.getText();
			int index = caption.toLowerCase().indexOf(keyStr.toLowerCase());
			// a single-letter key found in the caption is highlighted in place, anything else is appended in brackets
			if (keyStr.length() > 1 || index == -1 || ignoreOneLetterKeys) {
				caption += " [" + keyStr + "]";
				ui.setText(caption);
				// The range skips the closing bracket. For "Go [X]", length 6, it runs from 4 to
				// 4, covering just the X, and keeps the underline.
				ui.setHighlightRange(caption.length() - keyStr.length() - 1, caption.length() - 2);
				if (keyStr.length() > 1) {
					ui.setHighlightUnderlined(false);
				}
			} else {
				if (index != -1) {
					ui.setHighlightIndex(index);
				}
			}
		}
	}
	
	/**
	 * Works like applyHighlight, with priority in place of ignoreOneLetterKeys. When override is
	 * set, the label is instead prefixed as "K. " and highlighting collapses to range 0 to 0 with
	 * no underline. For example, label "1" on "Leave" gives "1. Leave".
	 */
	public static void applyHighlightWithPrefix(TextLabel ui, Color color, Hotkeys.OptionKey key, boolean priority, boolean override) {
		if (key == null) return;
		ui.setHighlightColor(color);
		ui.setHighlightUnderlined(true);
		String keyStr = Hotkeys.getOptionKeyLabel(key);
		if (keyStr != null) {
			String caption = ui.getText();
			// The index is taken from the caption before any prefix or suffix is added; only the
			// in-place branch uses it.
			int index = caption.toLowerCase().indexOf(keyStr.toLowerCase());
			
			// Override is checked first, so it wins over both the suffix and in-place cases.
			if (override) {
				caption = keyStr + ". " + caption;
				ui.setText(caption);
				ui.setHighlightRange(0, 0);
				ui.setHighlightUnderlined(false);
			} else if (keyStr.length() > 1 || index == -1 || priority) {
				caption += " [" + keyStr + "]";
				ui.setText(caption);
				ui.setHighlightRange(caption.length() - keyStr.length() - 1, caption.length() - 2);
				if (keyStr.length() > 1) {
					ui.setHighlightUnderlined(false);
				}
			} else {
				if (index != -1) {
					ui.setHighlightIndex(index);
				}
			}
		}
	}

	/**
	 * Passes a null Hotkeys key, so the button carries only the shortcut string.
	 */
	public static ScalableButton createShortcutButton(String text, String shortcut, Alignment align, ButtonListener listener) {
		return createShortcutButton(text, shortcut, null, align, listener);
	}
	/**
	 * The same key, possibly null, goes to both the renderer and the widget, which is how the
	 * button can show it and be bound to it.
	 */
	public static ScalableButton createShortcutButton(String text, String shortcut, Hotkeys.Shortcut key, Alignment align, ButtonListener listener) {
		ShortcutButton cut = new ShortcutButton(text, shortcut, UIColors.BUTTON_TEXT, 2.5F);
		cut.setAlignment(align);
		cut.setWide(true);
		cut.setShortcutKey(key);
		ScalableButton but = new ScalableButton(cut, listener);
		
		but.setScale(0.66f, 1f);
		but.setShortcut(key);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * Always centered with every corner cut.
	 */
	public static ButtonWidget createDarkButton(String text, String shortcut, ButtonListener listener) {
		Color color = ColorAlphaUtil.multAlpha(UIColors.BUTTON_BG_DARK, 1f);
		CutButton cut = new CutButton(text, shortcut,
				color,UIColors.BUTTON_TEXT);
		cut.setAlignment(Alignment.MID);
		cut.setCutStyle(CutStyle.ALL);
		
		ButtonWidget but = new ButtonWidget(cut, listener);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * Uses the same default colors as createDarkButton, but the caller picks the alignment and cut
	 * style.
	 */
	public static ButtonWidget createButton(String text, String shortcut, Alignment align, CutStyle cutStyle, ButtonListener listener) {
		return createButton(text, shortcut, ColorAlphaUtil.multAlpha(UIColors.BUTTON_BG_DARK, 1f), UIColors.BUTTON_TEXT, align, cutStyle, listener);
	}
	public static ButtonWidget createButton(String text, String shortcut, Color color, Color textColor, Alignment align, CutStyle cutStyle, ButtonListener listener) {
		CutButton cut = new CutButton(text, shortcut,
				color,textColor);
		cut.setAlignment(align);
		cut.setCutStyle(cutStyle);
		
		ButtonWidget but = new ButtonWidget(cut, listener);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * The shortcut border color is passed through to OptionButton as given.
	 */
	public static ButtonWidget createOptionButton(String text, String shortcut, OptionButton.Style style, Color textColor, Color shortcutBorderColor, ButtonListener listener) {
		OptionButton cut = new OptionButton(text, shortcut, textColor, shortcutBorderColor, style);
		
		ButtonWidget but = new ButtonWidget(cut, listener);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * Passes null as the shortcut border color.
	 */
	public static ButtonWidget createOptionButton(String text, String shortcut, OptionButton.Style style, Color textColor, ButtonListener listener) {
		OptionButton cut = new OptionButton(text, shortcut, textColor, null, style);
		
		ButtonWidget but = new ButtonWidget(cut, listener);
		ButtonRegistry.add(but);
		return but;		
	}
	
	/**
	 * Uses the standard button text color.
	 */
	public static ButtonWidget createOptionButton(String text, String shortcut, OptionButton.Style style, ButtonListener listener) {
		return createOptionButton(text, shortcut, style, UIColors.BUTTON_TEXT, listener);
	}
	
	public static ButtonWidget createIconButton(String text, String shortcut, Sprite icon, ButtonListener listener) {
		IconButton cut = new IconButton(text, shortcut, icon);
		ButtonWidget but = new ButtonWidget(cut, listener);
		ButtonRegistry.add(but);
		return but;		
	}

	/**
	 * Quick mode is on, but highlight brightness stays at the widget's default.
	 */
	public static ButtonWidget createCodexEntryButton(CodexEntry entry, ButtonListener listener) {
		CodexEntryButtonSpec spec = new CodexEntryButtonSpec(entry, UIColors.BUTTON_TEXT);
		ButtonWidget but = new ButtonWidget(spec, listener);
		but.setQuickMode(true);
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * Passing true together with a FleetMemberSource built from the refit context gives a panel
	 * tied to that context. The panel is also made interactive.
	 */
	public static ButtonWidget createFleetMemberButton(FleetMember member, RefitContext ctx, ButtonListener listener) {
		FleetMemberPanel panel = new FleetMemberPanel(member, new FleetMemberSource(member, ctx), true);
		panel.setInteractive(true);
		ButtonWidget but = new ButtonWidget(panel, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * Passes no source and false, unlike the refit-context version.
	 */
	public static ButtonWidget createFleetMemberButton(FleetMember member, ButtonListener listener) {
		FleetMemberPanel panel = new FleetMemberPanel(member, null, false);
		ButtonWidget but = new ButtonWidget(panel, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		ButtonRegistry.add(but);
		return but;
	}
	
	
	/**
	 * Unlike most creators here, this one is not added to ButtonRegistry. It sets an explicit
	 * mouseover sound instead.
	 */
	public static ButtonWidget createFleetMemberButton(FleetMember member, FleetMemberSpec.Style style, ButtonListener listener) {
		FleetMemberSpec spec = new FleetMemberSpec(member, style);
		ButtonWidget but = new ButtonWidget(spec, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		but.setMouseOverSound("ui_button_mouseover");
		return but;
	}
	
	/**
	 * Like the fleet member spec button, it is not registered and sets the mouseover sound
	 * directly.
	 */
	public static ButtonWidget createWeaponButton(BaseWeaponSpec weapon, ButtonListener listener) {
		WeaponButtonSpec b = new WeaponButtonSpec(weapon);
		ButtonWidget but = new ButtonWidget(b, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		but.setMouseOverSound("ui_button_mouseover");
		return but;
	}
	
	public static ButtonWidget createWeaponSpecButton(WeaponSpecButton.Style style, ButtonListener listener) {
		WeaponSpecButton b = new WeaponSpecButton(style);
		
		ButtonWidget but = new ButtonWidget(b, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * The widget's size is taken from the same Size value the renderer was built with, so the two
	 * stay matched.
	 */
	public static ButtonWidget createWeaponSpecButton(WeaponSpecButton.Size size, ButtonListener listener) {
		WeaponSpecButton b = new WeaponSpecButton(size);
		
		ButtonWidget but = new ButtonWidget(b, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		but.setSize(size.getWidth(), size.getHeight());
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * Takes any renderer; only quick mode is left to the caller.
	 */
	public static ButtonWidget createRendererButton(ButtonWidget.Renderer renderer, boolean quick, ButtonListener listener) {
		ButtonWidget but = new ButtonWidget(renderer, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(quick);
		ButtonRegistry.add(but);
		return but;
	}
	
	public static ButtonWidget createTextOnlyButton(String text, ButtonListener listener) {
		TextSpec spec = new TextSpec(text);
		ButtonWidget but = new ButtonWidget(spec, listener);
		but.setHighlightBrightness(0.8f);
		but.setQuickMode(true);
		ButtonRegistry.add(but);
		return but;
	}
	
	/**
	 * Registered under the weapon through addForWeapon rather than the plain registry list. The
	 * panel gets null as its last argument.
	 */
	public static ButtonWidget createRefitPanelButton(CharacterStats stats, MutableShipStatsAPI ship, BaseWeaponSpec weapon, ButtonListener listener) {
		WeaponInfoPanel panel = new WeaponInfoPanel(stats, ship, weapon, null);
		ButtonWidget but = new ButtonWidget(panel, listener);
		but.setQuickMode(true);
		ButtonRegistry.addForWeapon(weapon, but);
		return but;
	}
	public static ButtonWidget createRefitPanelButton(CharacterStats stats, WeaponSlot slot, ShipDisplay shipDisplay, ButtonListener listener) {
		RefitPanelSpec panel = new RefitPanelSpec(stats, slot, shipDisplay);
		ButtonWidget but = new ButtonWidget(panel, listener);
		// The panel can only be linked back to its widget after the widget exists, so the widget
		// is built first and then handed to the panel.
		panel.setWeaponSlot(but);
		but.setQuickMode(true);
		// Registered under its slot, so it can be looked up by slot later.
		ButtonRegistry.addForSlot(slot, but);
		return but;

	}
}
