/*
 * Checks default_ship_roles.json, loaded with the specs, and the weighted pick a faction makes
 * through it. A role with no variants falls back to another role.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.campaign.Faction;

import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShipRolesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetHulls() {
        DataFolder.clearHulls();
    }

    @Test
    public void rolesLoadWithTheSpecsAndPickByWeight() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // The doctrine entry, combatSmall with weights 3 and 1, and escort with only a fallback to
        // combatSmall.
        DataFolder.write(data.core, "data/world/factions/default_ship_roles.json",
                "{\"doctrine\":{\"warships\":3},"
                + "\"combatSmall\":{\"courier_Hull\":3,\"courier_armed_Hull\":1},"
                + "\"escort\":{\"fallback\":{\"combatSmall\":1}}}");
        DataFolder.clearHulls();

        SpecStore.loadSpecs(null);

        ShipRoles roles = FactionSpec.getDefaultShipRoles();
        // Two roles, not three, so the doctrine entry is not counted as a role.
        assertEquals(2, roles.getRoles().size());
        // The cost 5 matches courier's fleet points in the shipped ship_data.csv.
        assertEquals(5f, roles.getRole("combatSmall").getVariants().get(0).getFPCost(), 0f);
        // Maps the hull id courier_armed to the variants built on it.
        assertEquals("[courier_armed_Hull]", roles.getHullVariantIds().getList("courier_armed").toString());

        Faction faction = new Faction(new FactionSpec("pirates"));
        Random random = new Random(7);
        int plain = 0;
        for (int i = 0; i < 400; i++) {
            // escort has no variants of its own, so each pick goes through its fallback to
            // combatSmall; the fixed seed keeps the count repeatable.
            ShipRolePick pick = faction.pickShip("escort", null, null, random).get(0);
            if (pick.variantId.equals("courier_Hull")) plain++;
        }
        // Weights 3 to 1: about 300 of 400.
        assertTrue(plain > 260 && plain < 340);
        // Asking for a role that is not defined gives an empty list.
        assertTrue(faction.pickShip("none", null, null, random).isEmpty());
    }
}
