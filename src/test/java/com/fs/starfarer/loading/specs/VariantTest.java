/*
 * Checks hull variants. It covers reading and writing their JSON, ordnance point cost, mission
 * variants saved to and deleted from the save folder, and common designs loaded from there. It
 * also covers weapon group assignment, full designations, and the errors for duplicate or unknown
 * variants and for weapons in missing slots. A Sector over a temporary folder supplies the loaded
 * hulls, and the static registries are cleared after each test.
 */
package com.fs.starfarer.loading.specs;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.title.mission.MissionRecord;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariantTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        SpecRegistry.clearAll();
        // Hull mods put into SpecStore by a test would otherwise remain for the next one.
        SpecStore.clearSpecs(HullModSpec.class);
        DataFolder.clearHulls();
    }

    /**
     * A variant template with one format slot for the variant id. It names the hull mods plating
     * and sensors, with sensors both built in and suppressed, and puts the gun in WS0001 in one
     * linked group.
     */
    private static final String VARIANT = "{\"displayName\":\"Strike\",\"hullId\":\"courier\",\"variantId\":\"%s\","
            + "\"fluxVents\":10,\"fluxCapacitors\":5,\"hullMods\":[\"plating\"],\"sModdedBuiltIns\":[\"sensors\"],"
            + "\"suppressedMods\":[\"sensors\"],\"weaponGroups\":[{\"mode\":\"LINKED\",\"autofire\":true,\"weapons\":{\"WS0001\":\"gun\"}}]}";

    @Test
    public void variantsReadAndWriteTheirJsonAndMissionVariantsAreSavedAndLoaded() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
        gun.setOrdnancePointCost(40);
        SpecRegistry.addWeaponSpec("gun", gun);
        for (String id : new String[] {"plating", "sensors"}) {
            HullModSpec mod = new HullModSpec(id, id);
            // Both mods cost 15 for a frigate, but the total below counts only plating's 15.
            mod.setCostFor(ShipAPI.HullSize.FRIGATE, 15);
            SpecStore.putSpec(HullModSpec.class, id, mod);
        }
        // 40 for the gun, 15 for the mod, 10 vents and 5 capacitors; the suppressed mod costs nothing.
        HullVariantSpec variant = new HullVariantSpec(new JSONObject(String.format(VARIANT, "courier_strike")));
        assertEquals(70, variant.computeOPCost(null));
        // A round trip through toJSONObject must keep the cost, the weapon, and the built-in and
        // suppressed lists.
        HullVariantSpec copy = new HullVariantSpec(variant.toJSONObject());
        assertEquals(70, copy.computeOPCost(null));
        assertEquals("gun", copy.getWeaponId("WS0001"));
        assertTrue(copy.getSModdedBuiltIns().contains("sensors"));
        assertTrue(copy.getSuppressedMods().contains("sensors"));

        // Saved as ship 2 of mission m1, in the save folder, and deleted with the mission's.
        MissionRecord mission = new MissionRecord("m1");
        // The saved copy gets an id built from the mission id and the ship number, so m1 and 2
        // give mission_m1_ship_2. It is registered with a mission save source.
        HullVariantSpec saved = HullVariantRegistry.saveMissionVariant(variant, mission, 2, false);
        assertEquals("mission_m1_ship_2", saved.getHullVariantId());
        assertEquals(VariantSource.MISSION_SAVE, HullVariantRegistry.getVariant("mission_m1_ship_2").getSource());
        // The file path is relative to the working directory, not to the temporary folder.
        File file = new File("saves/missions/m1/mission_m1_ship_2.variant");
        assertEquals(70, new HullVariantSpec(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))).computeOPCost(null));
        // Deleting removes both the file and the registry entry.
        HullVariantRegistry.deleteMissionVariants(mission);
        assertFalse(file.exists());
        assertFalse(HullVariantRegistry.hasVariant("mission_m1_ship_2"));
        // A common design in the save folder loads as one.
        DataFolder.write(new File(folder.getRoot(), "core"), "saves/missions/variants/common.variant", String.format(VARIANT, "common_1"));
        HullVariantRegistry.loadMissionVariants();
        assertEquals(VariantSource.MISSION_DESIGN, HullVariantRegistry.getVariant("common_1").getSource());

        // Weapons past seven groups share the seventh.
        for (int i = 1; i <= 8; i++) variant.addWeapon("X" + i, gun);
        variant.assignUnassignedWeapons();
        assertEquals(7, variant.getWeaponGroups().size());
        assertEquals(3, variant.getWeaponGroups().get(6).getSlots().size());
        // A prefixed designation takes the variant name after its prefix.
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        hull.setDesignation("Heavy Cruiser");
        assertEquals("Heavy Strike Cruiser", new HullVariantSpec("frigate_strike", hull).getFullDesignationForShip());
    }

    @Test
    public void duplicateAndUnknownVariantsAndMissingSlotsAreRefused() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        HullSpec hull = SpecStore.getSpec(HullSpec.class, "frigate");
        try {
            // Creating the Sector already registered frigate_test, so adding it again is refused
            // with this message.
            HullVariantRegistry.addVariant(new HullVariantSpec("frigate_test", hull));
            fail();
        } catch (RuntimeException e) {
            assertEquals("Ship hull variant [frigate_test] already exists", e.getMessage());
        }
        // With the flag set, an unknown id returns null.
        assertNull(HullVariantRegistry.getVariant("no_such_variant", true));
        ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
        SpecRegistry.addWeaponSpec("gun", gun);
        HullVariantSpec variant = new HullVariantSpec("courier_bad", HullSpecRegistry.getSpec("courier"));
        // WS9 is not a slot on the courier. The problem only surfaces when a ship is built, not
        // when the weapon is added.
        variant.addWeapon("WS9", gun);
        try {
            ShipFactory.createShip(variant, null, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Ship hull [courier] variant [courier_bad]: slot id [WS9] not found for weapon [gun]", e.getMessage());
        }
    }
}
