/*
 * Checks that a data load builds hull specs from the .ship files and the ship_data.csv rows,
 * together with their skins, damaged copies and default variants. The test first writes two hulls,
 * a skin and a small CSV into the core folder, then removes the shipped hulls' extra files. It
 * calls SpecStore.loadSpecs and reads the results through both SpecStore and the static
 * HullSpecRegistry and HullVariantRegistry.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.specs.HullSpec;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HullLoadingTest {
    /**
     * Each test gets a fresh root folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The hull registries are static and outlive a test, so they are emptied after each one.
     */
    @After
    public void forgetHulls() {
        DataFolder.clearHulls();
    }

    /**
     * Minimal frigate .ship JSON; String.format fills the hull id, then the hull name.
     */
    private static final String SHIP = "{\"hullId\":\"%s\",\"hullName\":\"%s\",\"hullSize\":\"FRIGATE\",\"style\":\"MIDLINE\","
            + "\"spriteName\":\"graphics/ships/x.png\",\"width\":40,\"height\":40,\"center\":[20,20],\"collisionRadius\":30,"
            + "\"shieldRadius\":25,\"shieldCenter\":[0,0]}";

    @Test
    public void hullsSkinsAndDamagedHullsLoadWithTheSpecs() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        File core = data.core;
        DataFolder.write(core, "data/hulls/scout.ship", String.format(SHIP, "scout", "Scout"));
        DataFolder.write(core, "data/hulls/ghost.ship", String.format(SHIP, "ghost", "Ghost"));
        DataFolder.write(core, "data/hulls/skins/scout_b.skin",
                "{\"baseHullId\":\"scout\",\"skinHullId\":\"scout_b\",\"fpMod\":-2}");
        // No rows for the shipped hulls: they are dropped (their shipped skin, roles, variants and
        // wing are left out).
        new File(core, "data/hulls/skins/courier_armed.skin").delete();
        for (File variant : new File(core, "data/variants").listFiles()) variant.delete();
        new File(core, "data/hulls/wing_data.csv").delete();
        DataFolder.write(core, "data/world/factions/default_ship_roles.json", "{\"none\":{}}");
        DataFolder.write(core, "data/hulls/ship_data.csv",
                "id,name,fleet pts,mass,max flux,flux dissipation,shield type,shield upkeep,phase cost,base value,supplies/mo,salMult\n"
                + "scout,Scout,10,100,1000,300,FRONT,0.4,,10000,2,1\n"
                + "ghost,Ghost,6,100,2000,100,PHASE,0,0.05,20000,6,1.5\n");
        // Empties the registries again before the load, so the asserts see only what loadSpecs
        // reads from the files written above.
        DataFolder.clearHulls();

        SpecStore.loadSpecs(null);

        HullSpec scout = SpecStore.getSpec(HullSpec.class, "scout");
        // The expected 120 equals the row's shield upkeep 0.4 times its flux dissipation 300.
        assertEquals(120f, scout.getShieldSpec().getUpkeepCost(), 1e-3f);
        assertEquals("traveldrive", scout.getTravelDriveId());
        // The damaged copy is worth 7500 against the row's 10000, and its name gets " (D)".
        assertEquals(7500f, HullSpecRegistry.getSpec("scout_default_D").getBaseValue(), 1e-3f);
        assertEquals("Scout (D)", HullSpecRegistry.getSpec("scout_default_D").getHullName());
        assertTrue(HullVariantRegistry.hasVariant("scout_Hull"));
        // The skin's fpMod of -2 on scout's 10 fleet points gives 8, and the base hull keeps its
        // 10.
        assertEquals(8, HullSpecRegistry.getSpec("scout_b").getFleetPoints());
        assertEquals(10, scout.getFleetPoints());
        // Courier has no row in the rewritten CSV, so it is not registered.
        assertFalse(HullSpecRegistry.hasSpec("courier"));

        HullSpec ghost = HullSpecRegistry.getSpec("ghost");
        assertEquals("phasecloak", ghost.getShipSystemId());
        // The expected 100 equals the row's phase cost 0.05 times its max flux 2000.
        assertEquals(100f, ghost.getShieldSpec().getPhaseCost(), 1e-3f);
        assertEquals(900, ghost.getCrewSalaryPerMonth());
        assertEquals(20, ghost.getPartsPerDmod());
        // 30 - 5 x the frigate ordinal 2
        assertEquals(20f, ghost.getRepairPercentPerDay(), 1e-3f);
    }
}
