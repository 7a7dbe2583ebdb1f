/*
 * Tests the player fleet in a Sector built in a temporary folder. They cover cargo fractions,
 * transfers and weapon stacks; fleet sync of burn level, speed, crew shares and slots; daily CR
 * recovery, repair, decay without supplies and scuttle refunds; strength, restoration and sell
 * prices taken from variant and CR; and a large fleet in hyperspace. Tests change the shared
 * "frigate" hull spec and register weapon and hull mod specs directly, so the @After hook clears
 * those stores before the next test.
 */
package com.fs.starfarer.campaign.fleet;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FleetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        // Without this, a weapon or d-mod spec added by one test would still be registered in the
        // next test.
        SpecRegistry.clearAll();
        SpecStore.clearSpecs(HullModSpec.class);
    }

    @Test
    public void thePlayerFleetCarriesCargoWithPartialsStacksAndReserves() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CargoData cargo = sector.player.getCargo();
        // Partials must be set up before fractional adds, or the 0.2 remainder below would have
        // nowhere to be kept.
        cargo.initPartialsIfNeeded();
        // 0.5 then 3.7 supplies: 4 whole units carried and 0.2 remembered.
        cargo.addSupplies(0.5f);
        cargo.addSupplies(3.7f);
        assertEquals(4f, cargo.getSupplies(), 0f);
        // 0.5 + 3.7 = 4.2 is stored as 4 whole units plus 0.2 kept apart.
        assertEquals(0.2f, cargo.getPartial("RESOURCESsupplies"), 1e-4f);
        // Removing 0.8 takes no unit and leaves the remainder owed.
        cargo.removeSupplies(0.8f);
        assertEquals(4f, cargo.getSupplies(), 0f);
        assertEquals(-0.6f, cargo.getPartial("RESOURCESsupplies"), 1e-4f);

        // Hold 10, keep 3, ask for 9: 7 move.
        CargoData other = new CargoData(false);
        cargo.addFuel(10);
        // Keeping 3 of 10 leaves 7 free, which is less than the 9 asked, so only 7 move.
        cargo.transfer(CargoItemType.RESOURCES, "fuel", 9, 3, other);
        assertEquals(3f, cargo.getFuel(), 0f);
        assertEquals(7f, other.getFuel(), 0f);

        // A fleet's hold has limited stacks: small weapons stack by 40.
        SpecRegistry.addWeaponSpec("gun", new ProjectileWeaponSpec("gun"));
        cargo.addWeapons("gun", 50);
        // 50 guns in stacks of 40 need one full stack of 40 and one of 10.
        assertEquals(2, cargo.findAllStacks(CargoItemType.WEAPONS, "gun").size());
        assertEquals(40f, cargo.findStack(CargoItemType.WEAPONS, "gun").getMaxSize(), 0f);
        assertEquals(50, cargo.getNumWeapons("gun"));

        // A day of the campaign: two frigates of 30 supplies a month, within their holds, use 2.
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        hull.setSuppliesPerMonth(30);
        hull.setCRToDeploy(10);
        hull.setSuppliesToRecover(10);
        hull.getCapacity().setCargo(50);
        hull.getCapacity().setFuel(50);
        // Marking sync needed makes the fleet reread the hull figures that were just changed.
        sector.player.getFleetData().setSyncNeeded();
        cargo.addSupplies(6);
        sector.run(600);
        // 4 + 6 = 10 supplies; two frigates at 30 a month burn 2 a day, leaving 8. The capacities
        // set above keep the fleet within its holds.
        assertEquals(8f, cargo.getSupplies(), 0.1f);
        assertEquals(50, cargo.getNumWeapons("gun"));
    }

    @Test
    public void theFleetSyncsItsBurnSpeedCrewAndSlots() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CampaignFleet fleet = sector.player;
        FleetData data = fleet.getFleetData();
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        hull.getCapacity().setMinCrew(30);
        // 30 crew for 60 needed: each frigate gets 15.
        fleet.getCargo().addCrew(30);
        // Burn 9 lowered to 8.7 counts as 8: 80 at 10 a burn level.
        fleet.getStats().getFleetwideMaxBurnMod().modifyMult("test", 8.7f / 9f);
        data.setSyncNeeded();
        assertEquals(8f, data.getBurnLevel(), 0f);
        assertEquals(80f, data.getTravelSpeed(), 0f);
        assertEquals(0.5f, data.getMembers().get(0).getCrewFraction(), 0f);
        assertFalse(data.isFlagshipOnlyShip());
        fleet.getStats().getFleetwideMaxBurnMod().modifyFlat("test2", 30);
        // Adding 30 flat would give more than 37, but the level reads 20, so it is capped there.
        assertEquals(20f, data.getBurnLevel(), 0f);
        fleet.getStats().getFleetwideMaxBurnMod().modifyMult("test", 0f);
        data.setSyncNeeded();
        assertEquals(30f, data.getTravelSpeed(), 0f);
        // A new FleetData with no members reports a travel speed of 200.
        assertEquals(200f, new FleetData("ISS", "player").getTravelSpeed(), 0f);

        // A third ship inserted at slot 4 of 2 leaves placeholders in slots 2, 3 and 5.
        FleetMember third = (FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test");
        data.insertFleetMemberAtIndex(third, 4);
        // The list with nulls holds slots 0 to 5, and getNumMembers below counts only the 3 real
        // ships.
        assertEquals(6, data.getMembersWithNullsWithoutSync().size());
        assertSame(third, data.getFleetMemberAtIndex(4));
        assertNull(data.getFleetMemberAtIndex(3));
        assertEquals(3, data.getNumMembers());
        data.removeFleetMember(data.getMembers().get(0));
        data.removeFleetMember(third);
        // After two removals only the original flagship is left.
        assertTrue(data.isFlagshipOnlyShip());
    }

    @Test
    public void theCampaignRecoversCRAndRepairsEveryFleetDailyAndScuttlingPaysBack() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        sector.engine.setCampaignUI(new CampaignState());
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        hull.setRepairPercentPerDay(10);
        hull.setSuppliesPerMonth(30);
        hull.setCRToDeploy(10);
        hull.setSuppliesToRecover(10);
        hull.getCapacity().setCargo(500);
        sector.player.getFleetData().setSyncNeeded();
        sector.player.getCargo().addSupplies(100);
        FleetMember member = sector.player.getFleetData().getMembers().get(0);
        // A fight costs 0.25 CR and twice that of the hull: 0.5 hull at 0.1 a day takes 5 days.
        AutoresolveData fight = new AutoresolveData();
        fight.getCRLoss().set(0.25f);
        // Hull fraction 2 doubles the 0.25 CR loss to 0.5 of hull, and repairs at 10% a day then
        // take 5 days.
        fight.setHullFraction(2f);
        member.getStatus().updateFromAutoresolveData(fight);
        assertEquals(0.25f, member.getRepairTracker().getCR(), 1e-4f);
        assertEquals(5f, member.getRepairTracker().getRemainingRepairTime(), 1e-3f);
        // The pirate fleet is spawned well away from the player and gives a second fleet whose
        // daily recovery is checked.
        CampaignFleet pirates = sector.fleet("pirates", 1);
        sector.system.spawnFleet(sector.star, -6000, 0, pirates);
        FleetMember pirate = pirates.getFleetData().getMembers().get(0);

        sector.run(1800);
        // After three days, 0.5 + 3 × 0.1 = 0.8 of hull and 0.25 + 3 × 0.1 = 0.55 CR.
        assertEquals(0.8f, member.getStatus().getHullFraction(), 0.01f);
        assertEquals(0.55f, member.getRepairTracker().getCR(), 0.01f);
        assertEquals(0.7f, pirate.getRepairTracker().getCR(), 0.01f);
        sector.run(1800);
        assertFalse(member.needsRepairs());
        // Five repair days finish the hull, and CR stops at 0.7 rather than 0.85.
        assertEquals(0.7f, member.getRepairTracker().getCR(), 1e-4f);

        // Without supplies CR decays at half the base rate, 0.05 a day, and the loss is recorded.
        sector.player.getCargo().removeSupplies(sector.player.getCargo().getSupplies());
        sector.run(600);
        assertEquals(0.65f, member.getRepairTracker().getCR(), 0.01f);
        // Only the player's supplies were removed, so the pirate's CR holds.
        assertEquals(0.7f, pirate.getRepairTracker().getCR(), 0.01f);

        // 65% of CR at 1 supply a percent, plus 10 to deploy; the gun goes back to the hold.
        SpecRegistry.addWeaponSpec("gun", new ProjectileWeaponSpec("gun"));
        sector.player.getFleetData().scuttle(member);
        // The hold was emptied, so all 75 supplies come from the refund.
        assertEquals(75f, sector.player.getCargo().getSupplies(), 1f);
        assertEquals(1, sector.player.getCargo().getNumWeapons("gun"));
        assertEquals(1, sector.player.getFleetData().getNumMembers());
    }

    @Test
    public void aMembersStrengthPricesAndRestorationFollowItsVariantAndCR() throws Exception {
        // Damaged hulls are made on the first load.
        DataFolder.clearHulls();
        Sector sector = new Sector(folder.getRoot());
        // Two mods tagged "dmod" are enough for the damaged variant to count as d-modded in the
        // cost and value checks below.
        for (String id : new String[] {"dmod_a", "dmod_b"}) {
            HullModSpec mod = new HullModSpec(id, id);
            mod.addTag("dmod");
            SpecStore.putSpec(HullModSpec.class, id, mod);
        }
        // The shipped courier: 5 fleet points, 40 OP, worth 12000, its (D) hull 9000.
        HullVariantSpec pristine = new HullVariantSpec("courier_vents", HullSpecRegistry.getSpec("courier"));
        pristine.setNumFluxVents(20);
        HullVariantSpec damaged = new HullVariantSpec("courier_d", HullSpecRegistry.getSpec("courier_default_D"));
        damaged.addMod("dmod_a");
        damaged.addMod("dmod_b");
        FleetMember member = new FleetMember(0, pristine, FleetMemberType.SHIP);
        FleetMember wreck = new FleetMember(0, damaged, FleetMemberType.SHIP);
        sector.player.getFleetData().addFleetMember(member);
        sector.player.getFleetData().addFleetMember(wreck);
        sector.player.getCargo().addCrew(10);
        // One tick lets the fleet sync the two new members before any stats are read.
        sector.run(1);

        // 5 FP using 20 of 40 OP: 5 x (0.2 + 0.4) = 3, a quarter of it unarmed; at CR 0.2, half
        // the malfunction level, 60% of that.
        assertEquals(0.75f, member.getMemberStrength(), 1e-4f);
        member.getRepairTracker().setCR(0.2f);
        // Without this flag the member would keep its strength from before the CR change.
        member.setStatUpdateNeeded(true);
        assertEquals(0.45f, member.getMemberStrength(), 1e-4f);
        // 12000 x 1.2 x 1.1 x 1.1 to restore; a pristine hull is not restored.
        assertEquals(17424, wreck.getRestorationCost());
        assertEquals(0, member.getRestorationCost());
        // A hull with d-mods sells at half of half its value, plus the supplies of its 50% CR.
        assertEquals(9000 * 0.5f * 0.5f + 1000, wreck.getBaseSellValue(), 1f);
    }

    @Test
    public void aFuellessPlayerFleetInHyperspaceDriftsIntoTheNearestStarAndShowsTwentyShips() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        sector.engine.setCampaignUI(new CampaignState());
        sector.system.autogenerateHyperspaceJumpPoints(true, true);
        CampaignFleet fleet = sector.player;
        // 28 frigates added to the 2 already there make the 30 ships counted below.
        for (int i = 0; i < 28; i++) {
            fleet.getFleetData().addFleetMember((FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
        sector.system.removeEntity(fleet);
        // The fleet is taken out of the system and placed in hyperspace 600 units from the
        // system's anchor, so it now moves in hyperspace.
        sector.engine.getHyperspace().spawnFleet(sector.system.getHyperspaceAnchor(), 600, 0, fleet);
        sector.engine.setCurrentLocation(sector.engine.getHyperspace());
        sector.run(1);

        // 30 ships: the first 8 and the last 12 are drawn.
        List<FleetMember> sorted = fleet.getSortedMembers();
        assertEquals(20, fleet.getFleetView().getNumVisibleShips());
        assertNotNull(fleet.getFleetView().getViewForMember(sorted.get(7)));
        assertNull(fleet.getFleetView().getViewForMember(sorted.get(8)));
        // Sorted indices 8 to 17 are the ten middle ships that get no view.
        assertNull(fleet.getFleetView().getViewForMember(sorted.get(17)));
        assertNotNull(fleet.getFleetView().getViewForMember(sorted.get(18)));

        // No fuel: it steers to the star's jump point and jumps in.
        JumpPointAPI star = sector.system.getAutogeneratedJumpPointsInHyper().get(0);
        assertTrue(star.isStarAnchor());
        assertEquals(star.getLocation(), fleet.getMoveDestination());
        // Two days of ticks are enough to reach the star's jump point and arrive back in the
        // system.
        sector.run(1200);
        assertSame(sector.system, fleet.getContainingLocation());
    }
}
