/*
 * Checks that MissionCargo builds its stock from the registered weapon and fighter wing specs,
 * offering every item at 100. Mission cargo (true) leaves out restricted items, while simulator
 * cargo (false) includes them; weapons with the SYSTEM AI hint and wings with no tags appear in
 * neither. specs() registers a fixed set before each test, and clear() empties both registries
 * afterwards so registrations do not carry over to other tests.
 */
package com.fs.starfarer.coreui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemQuantity;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MissionCargoTest {

	@Before
	public void specs() {
		SpecRegistry.addWeaponSpec("gun", new ProjectileWeaponSpec("gun"));
		ProjectileWeaponSpec system = new ProjectileWeaponSpec("system");
		// A weapon with the SYSTEM AI hint is offered by neither cargo.
		system.getAIHints().add(WeaponAPI.AIHints.SYSTEM);
		SpecRegistry.addWeaponSpec("system", system);
		ProjectileWeaponSpec restricted = new ProjectileWeaponSpec("restricted_gun");
		restricted.getTags().add("restricted");
		SpecRegistry.addWeaponSpec("restricted_gun", restricted);
		wing("fighters", "interceptor3");
		// A wing with no tags is offered by neither cargo.
		wing("untagged");
		wing("restricted_wing", "bomber2", "restricted");
	}

	private static void wing(String id, String... tags) {
		FighterWingSpec spec = new FighterWingSpec();
		spec.setId(id);
		for (String tag : tags) spec.addTag(tag);
		FighterWingRegistry.register(id, spec);
	}

	@After
	public void clear() {
		SpecRegistry.clearAll();
		FighterWingRegistry.clear();
	}

	/**
	 * Every stack is asserted to hold exactly 100, and the ids are sorted so the order the cargo
	 * lists items in does not matter.
	 */
	private static List<String> ids(List<CargoItemQuantity<String>> items) {
		List<String> ids = new ArrayList<String>();
		for (CargoItemQuantity<String> item : items) {
			assertEquals(100, item.getCount());
			ids.add(item.getItem());
		}
		java.util.Collections.sort(ids);
		return ids;
	}

	@Test
	public void missionCargoOffersUnrestrictedWeaponsAndAutofitWingsByTheHundred() {
		MissionCargo mission = new MissionCargo(true);
		assertEquals(java.util.Arrays.asList("gun"), ids(mission.getWeapons()));
		assertEquals(java.util.Arrays.asList("fighters"), ids(mission.getFighters()));
		// getNumWeapons reports 1000 for an offered weapon, and removing 5 of it succeeds.
		assertEquals(1000, mission.getNumWeapons("gun"));
		assertTrue(mission.removeItems(null, "gun", 5));

		MissionCargo simulator = new MissionCargo(false);
		assertEquals(java.util.Arrays.asList("gun", "restricted_gun"), ids(simulator.getWeapons()));
		assertEquals(java.util.Arrays.asList("fighters", "restricted_wing"), ids(simulator.getFighters()));
	}
}
