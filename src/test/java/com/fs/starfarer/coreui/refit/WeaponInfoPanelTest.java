/*
 * Checks that the refit button made by UiElementFactory renders as a WeaponInfoPanel for the given
 * weapon, showing the weapon's ordnance cost on that ship and its description. The panel's labels
 * are read through a reflective field helper.
 */
package com.fs.starfarer.coreui.refit;

import static org.junit.Assert.*;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UiElementFactory;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WeaponInfoPanelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theRefitButtonShowsTheWeaponsCostOnThatShip() throws Exception {
		new DataFolder(folder.getRoot());
		ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
		gun.setWeaponName("Gun");
		gun.setOrdnancePointCost(8f);
		// The description is stored under the weapon id plus "_WEAPON", which is the key the panel
		// looks it up by.
		SpecStore.putSpec(Description.class, "gun_WEAPON", new Description("gun", Description.Type.WEAPON, "", "A gun."));
		MutableShipStats ship = new MutableShipStats();
		// Cost 8 with a flat -1.1 from the ship's small ballistic mod is 6.9, which the cost label
		// shows as "7".
		ship.getDynamic().getMod("small_ballistic_mod").modifyFlat("skill", -1.1f);

		ButtonWidget button = UiElementFactory.createRefitPanelButton(new CharacterStats(), ship, gun, null);

		WeaponInfoPanel panel = (WeaponInfoPanel) button.getRenderer();
		assertSame(gun, panel.getWeaponSpec());
		assertEquals("7", label(panel, "costLabel").getText());
		assertEquals("A gun.", label(panel, "descriptionLabel").getText());
	}

	private static TextLabel label(WeaponInfoPanel panel, String name) throws Exception {
		// getDeclaredField finds the field by name whatever its access, and setAccessible lets it
		// be read from outside WeaponInfoPanel.
		Field field = WeaponInfoPanel.class.getDeclaredField(name);
		field.setAccessible(true);
		return (TextLabel) field.get(panel);
	}
}
