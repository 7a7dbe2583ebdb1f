/*
 * Checks RefitAutofitDelegate, which offers every registered weapon, fighter wing and hull mod to
 * autofit at quantity 1000 and price 0. Fitting or clearing a slot writes straight onto the
 * variant and never changes the offered quantity. clear() empties the registries and the hull mod
 * specs after the test so they do not reach later tests.
 */
package com.fs.starfarer.coreui.refit.auto;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class RefitAutofitDelegateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		SpecRegistry.clearAll();
		FighterWingRegistry.clear();
		SpecStore.clearSpecs(HullModSpec.class);
	}

	@Test
	public void everyPartIsOnOfferAThousandAtNoCostAndFitsStraightOntoTheVariant() throws Exception {
		// Mounting the shipped data first lets settings and specs resolve while the delegate is
		// built.
		new DataFolder(folder.getRoot());
		ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
		SpecRegistry.addWeaponSpec("gun", gun);
		FighterWingSpec wing = new FighterWingSpec();
		wing.setId("wing");
		FighterWingRegistry.register("wing", wing);
		SpecStore.putSpec(HullModSpec.class, "mod", new HullModSpec("mod", "Mod"));

		RefitAutofitDelegate delegate = new RefitAutofitDelegate();
		// Only one weapon and one wing are registered, so index 0 of each list is those.
		AutofitPlugin.AvailableWeapon weapon = delegate.getAvailableWeapons().get(0);
		AutofitPlugin.AvailableFighter fighter = delegate.getAvailableFighters().get(0);
		assertSame(gun, weapon.getSpec());
		assertEquals(1000, weapon.getQuantity());
		assertEquals(0f, weapon.getPrice(), 0f);
		assertEquals("wing", fighter.getId());
		assertEquals(1000, fighter.getQuantity());
		assertTrue(delegate.getAvailableHullmods().contains("mod"));
		// nothing runs but the title here: no priorities
		assertFalse(delegate.isPriority(gun));

		HullSpec hull = new HullSpec();
		hull.setHullId("hull");
		HullVariantSpec variant = new HullVariantSpec("hull_test", hull);
		// The slot id WS1 is the key the fitted weapon is read back by.
		WeaponSlot slot = new WeaponSlot("WS1", WeaponAPI.WeaponType.BALLISTIC, WeaponAPI.WeaponSize.SMALL,
				WeaponSlot.SlotType.TURRET, new Vector2f(), new SlotNode("WS1", new Vector2f()), 0, 10);
		delegate.fitWeaponInSlot(slot, weapon, variant);
		delegate.fitFighterInSlot(0, fighter, variant);
		assertSame(gun, variant.getWeaponSpec("WS1"));
		assertSame(wing, variant.getWing(0));
		// After fitting, the quantity is still 1000, so fitting takes nothing from the offer.
		assertEquals(1000, weapon.getQuantity());
		delegate.clearWeaponSlot(slot, variant);
		delegate.clearFighterSlot(0, variant);
		// Clearing leaves both the weapon slot and the wing bay empty.
		assertNull(variant.getWeaponSpec("WS1"));
		assertNull(variant.getWing(0));
	}
}
