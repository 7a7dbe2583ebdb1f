/*
 * Checks that a fleet names each ship it gains from its faction's name groups with the faction
 * prefix. It also checks that ShipNameStore numbers repeated names while its static
 * numberDuplicates flag is on.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShipNamesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopNumbering() {
        // numberDuplicates is static, so it is reset for other tests.
        ShipNameStore.numberDuplicates = false;
    }

    @Test
    public void fleetsNameTheirShipsFromTheirFactionsGroupsWithItsPrefixAndNumberRepeats() throws Exception {
        // Faction "namers" uses prefix NNS and draws only from group NAVY, at weight 1.
        SpecStore.putSpec(FactionSpec.class, "namers", new FactionSpec("namers",
                new JSONObject("{\"shipNamePrefix\":\"NNS\",\"shipNameSources\":{\"NAVY\":1}}")));
        Sector sector = new Sector(folder.getRoot());
        // NAVY has one name, so every ship in the fleet gets Zenith.
        DataFolder.write(new File(folder.getRoot(), "core"), "data/strings/ship_names.json",
                "{\"NAVY\":[\"Zenith\"],\"THREAT\":[\"Omen\"]}");
        // The names are read after the file is written, since loadNames reads the file.
        ShipNameStore.loadNames();
        ShipNameStore.numberDuplicates = true;

        FleetData data = sector.fleet("namers", 0).getFleetData();
        for (int i = 0; i < 3; i++) {
            // Adds three ships; the first keeps the bare name and the third becomes "Zenith III".
            data.addFleetMember((FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
        assertEquals("NNS Zenith", data.getMembers().get(0).getShipName());
        assertEquals("NNS Zenith III", data.getMembers().get(2).getShipName());
        // A special group names only when asked for.
        assertEquals("ISS Omen", ShipNameStore.getRandomNameFromGroup(new Ship(), "ISS", "THREAT"));
    }
}
