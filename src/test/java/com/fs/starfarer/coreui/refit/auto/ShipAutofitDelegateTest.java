/*
 * Checks ShipAutofitDelegate in the campaign refit, where stock comes from the player's cargo.
 * With a ship display, fitted wings are recorded on the display by variant and bay and go back to
 * their option when cleared. Without a display, a cleared wing is credited to the cargo as a new
 * option. Away from a market, a hull mod tagged "requires_dock" cannot be added or removed.
 * refit() gives the delegate a minimal RefitContext with only the member, display and core UI
 * state; every other member returns null or does nothing.
 */
package com.fs.starfarer.coreui.refit.auto;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.campaign.CampaignCoreUIData;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.coreui.CoreUIScreen;
import com.fs.starfarer.coreui.TabPlugin;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.coreui.refit.ShipDisplay;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShipAutofitDelegateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		FighterWingRegistry.clear();
		SpecStore.clearSpecs(HullModSpec.class);
	}

	/** A refit of the member in the campaign's core screens, shown on the display. */
	private static RefitContext refit(final FleetMemberAPI member, final ShipDisplay display) {
		// The core UI state is built from fresh CampaignCoreUIData so that refit code reading
		// campaign UI data finds an empty one.
		final CoreUIScreen.CoreUIState state = new CoreUIScreen.CoreUIState(new CampaignCoreUIData(), null);
		return new RefitContext() {
			public SectorEntityToken getOtherEntity() { return null; }
			public ShipDisplay getShipDisplay() { return display; }
			public CoreUIScreen.CoreUIState getCoreUI() { return state; }
			public CoreUIAPI getCoreUIAPI() { return null; }
			public FleetMemberAPI getMember() { return member; }
			public TabPlugin getRefitTab() { return null; }
			public void syncWithCurrentVariant() { }
			public void syncWithCurrentVariant(boolean showMessages) { }
			public void setForceSetMemberNextCall(boolean force) { }
		};
	}

	@Test
	public void wingsFittedThroughTheDisplayAreKeyedByVariantAndBayAndGoBackToTheirPool() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		FighterWingSpec wing = new FighterWingSpec();
		wing.setId("wing");
		FighterWingRegistry.register("wing", wing);
		// Two wings in cargo make the single offered option start at quantity 2.
		sector.player.getCargo().addFighters("wing", 2);
		FleetMemberAPI member = sector.player.getFleetData().getMembersListCopy().get(0);
		// The member's own variant is edited in place, so fits show up on the fleet member.
		HullVariantSpec variant = (HullVariantSpec) member.getVariant();
		ShipDisplay display = new ShipDisplay();

		ShipAutofitDelegate delegate = new ShipAutofitDelegate(null, variant, refit(member, display), false);
		AutofitPlugin.AvailableFighter fighter = delegate.getAvailableFighters().get(0);
		assertEquals(2, fighter.getQuantity());
		delegate.fitFighterInSlot(1, fighter, variant);
		// Fitting takes one wing from the option.
		assertEquals(1, fighter.getQuantity());
		assertSame(wing, variant.getWing(1));
		// The display keys slotted fighters by variant id and bay, so bay 1 of variant
		// frigate_test is "frigate_test_1".
		assertSame(fighter, display.getSlottedFighters().get("frigate_test_1"));

		delegate.clearFighterSlot(1, variant);
		// Clearing returns the wing to the same option and drops the display's entry.
		assertEquals(2, fighter.getQuantity());
		assertNull(variant.getWing(1));
		assertTrue(display.getSlottedFighters().isEmpty());
		// Only one option remains, so the returned wing does not create a second one.
		assertEquals(1, delegate.getAvailableFighters().size());
	}

	@Test
	public void withoutTheDisplayAClearedWingIsCreditedToTheCargoAndDockOnlyModsWaitForAMarket() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		FighterWingSpec wing = new FighterWingSpec();
		wing.setId("wing");
		FighterWingRegistry.register("wing", wing);
		FleetMemberAPI member = sector.player.getFleetData().getMembersListCopy().get(0);
		HullVariantSpec variant = (HullVariantSpec) member.getVariant();
		// The wing is fitted before the delegate is built and the cargo holds none, so no options
		// are offered at first.
		variant.setWingId(0, "wing");

		ShipAutofitDelegate delegate = new ShipAutofitDelegate(null, variant, refit(member, null), true);
		assertTrue(delegate.getAvailableFighters().isEmpty());
		delegate.clearFighterSlot(0, variant);
		assertNull(variant.getWing(0));
		// Clearing the bay credits one wing as a new option whose source is the player's cargo.
		AutofitPlugin.AvailableFighter credited = delegate.getAvailableFighters().get(0);
		assertEquals(1, credited.getQuantity());
		assertSame(sector.player.getCargo(), ((com.fs.starfarer.coreui.refit.FighterPickerDialog.FighterOption) credited).source);

		// in the field, away from any market, a mod that needs a dock cannot be added or removed
		SpecStore.putSpec(HullModSpec.class, "plain", new HullModSpec("plain", "Plain"));
		HullModSpec dock = new HullModSpec("dock", "Dock");
		dock.addTag("requires_dock");
		SpecStore.putSpec(HullModSpec.class, "dock", dock);
		// A mod without the "requires_dock" tag can still be added or removed away from a market.
		assertTrue(delegate.canAddRemoveHullmodInPlayerCampaignRefit("plain"));
		assertFalse(delegate.canAddRemoveHullmodInPlayerCampaignRefit("dock"));
	}
}
