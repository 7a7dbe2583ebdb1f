/*
 * Checks that a fleet member view wraps the player's first fleet member in a button drawn by a
 * FleetMemberPanel. Its status text follows the member's mothball state, refreshed on each advance
 * call.
 */
package com.fs.starfarer.campaign.ui.fleet;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.FleetMemberPanel;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.ui.impl.TestMarket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FleetMemberViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theViewsButtonShowsTheMemberAndTheStatusFollowsItEachFrame() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		// Registers a projectile weapon spec under the id "gun" in the spec store before the view
		// is built.
		SpecStore.putSpec(BaseWeaponSpec.class, "gun", new ProjectileWeaponSpec("gun"));
		FleetData data = sector.player.getFleetData();
		FleetMember member = (FleetMember) data.getMembersListCopy().get(0);
		FleetMemberView view = new FleetMemberView(member, data);
		view.setSize(120f, 120f);
		assertTrue(view.getButton().getRenderer() instanceof FleetMemberPanel);
		assertFalse(TestMarket.texts(view).contains("封存"));

		member.getRepairTracker().setMothballed(true);
		// The status is read in advance, not when the flag changes, so the new text appears only
		// after this call.
		view.advance(0.1f);
		assertTrue(TestMarket.texts(view).contains("封存"));
	}
}
