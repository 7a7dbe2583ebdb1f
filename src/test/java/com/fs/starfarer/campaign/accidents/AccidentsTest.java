/*
 * Runs accident risks on the player fleet of a small sector. The first test lets one day pass with
 * too many crew aboard, then reads the report that the campaign UI collected. The others call
 * PersonnelOverflowRisk and FuelOverflowRisk directly, with a seeded Random and an empty
 * AccidentContext, and read the severity as cargo grows and what damageShip does.
 */
package com.fs.starfarer.campaign.accidents;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;

import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AccidentsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void thePlayerFleetsDailyLogisticsRunTheRisksAndReportAccidents() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CampaignState ui = new CampaignState();
        sector.engine.setCampaignUI(ui);
        // Room for the supplies it carries, and tanks.
        SpecStore.getSpec(HullSpec.class, "frigate").getCapacity().setFuel(50);
        SpecStore.getSpec(HullSpec.class, "frigate").getCapacity().setCargo(50);
        CargoData cargo = sector.player.getCargo();
        // 14 crew where the capacity counts as 10: 1.4 times over is minor, and 3 are lost.
        cargo.addCrew(14);
        cargo.addSupplies(10);
        // 610 frames is just over one day of 600, so the daily risk check runs once.
        sector.run(610);

        assertEquals(1, ui.getAccidentReports().size());
        AccidentReport report = ui.getAccidentReports().get(0);
        assertEquals(AccidentRisk.Severity.MINOR, report.getSeverity());
        // 14 less the 3 lost leaves 11.
        assertEquals(11, cargo.getTotalCrew());
    }

    @Test
    public void severityRisesWithTheOverflowAndDamageLeavesTheShip() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CargoData cargo = sector.player.getCargo();
        // A fixed seed makes the random outcomes repeat on every run.
        PersonnelOverflowRisk risk = new PersonnelOverflowRisk(sector.player.getFleetData(), cargo, new Random(1));
        AccidentRisk.AccidentContext context = new AccidentRisk.AccidentContext();
        // With the capacity counted as 10, the ratios here are 1.0, 1.5, 1.6 and 2.1, giving none,
        // minor, major and critical; no accident is generated at none.
        cargo.addCrew(10);
        assertEquals(AccidentRisk.Severity.NONE, risk.getSeverity(context));
        assertNull(risk.generateAccident(context));
        cargo.addCrew(5);
        assertEquals(AccidentRisk.Severity.MINOR, risk.getSeverity(context));
        cargo.addCrew(1);
        assertEquals(AccidentRisk.Severity.MAJOR, risk.getSeverity(context));
        cargo.addCrew(5);
        assertEquals(AccidentRisk.Severity.CRITICAL, risk.getSeverity(context));

        // Damage takes 0.25 to 0.5 of a whole hull; the ship stays in the fleet.
        FleetMember member = sector.player.getFleetData().getMembers().get(0);
        AccidentReport report = new AccidentReport(AccidentRisk.Severity.MAJOR, "", "", "");
        assertSame(member, risk.damageShip(report, member, true, false, false));
        float hull = member.getStatus().getHullFraction();
        // A whole hull less 0.25 to 0.5 leaves 0.5 to 0.75.
        assertTrue(hull >= 0.5f && hull <= 0.75f);
        assertTrue(sector.player.getFleetData().getMembers().contains(member));
        // The damage is still recorded as a ShipLoss entry in the report.
        assertTrue(report.getEntries().get(0) instanceof ShipLoss);
    }

    @Test
    public void fuelTanksOfNoCapacityAreRatedAsAtLeastTen() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CargoData cargo = sector.player.getCargo();
        FuelOverflowRisk risk = new FuelOverflowRisk(sector.player.getFleetData(), cargo, new Random(1));
        AccidentRisk.AccidentContext context = new AccidentRisk.AccidentContext();
        // The fuel capacity is 0, yet the tanks are rated as 10, so empty tanks are no overflow
        // and bring no accident.
        assertEquals(0f, cargo.getMaxFuel(), 0f);
        assertEquals(AccidentRisk.Severity.NONE, risk.getSeverity(context));
        assertNull(risk.generateAccident(context));
    }
}
