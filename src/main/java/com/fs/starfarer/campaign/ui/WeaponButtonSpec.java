/*
 * A CutButton captioned with the weapon spec's name, in the default font and standard button
 * colours. The spec itself is kept on the button.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.CutButton;

/**
 * A button for a weapon, showing its name.
 */
public class WeaponButtonSpec extends CutButton {
	private final BaseWeaponSpec weapon;

	public WeaponButtonSpec(BaseWeaponSpec weapon) {
		super(weapon.getWeaponName(), StarfarerSettings.DEFAULT_FONT, UIColors.BUTTON_BG, UIColors.BUTTON_TEXT);
		this.weapon = weapon;
	}
}
