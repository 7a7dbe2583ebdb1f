/*
 * Runs full loads of the loading state and checks the shipped variants, weapons and their shots,
 * fighter wings, ship systems and hull mods. In most tests one file in mod "parts" is written
 * first, and the load must show the mod's content merged over or replacing the shipped data. The
 * last test checks that broken files fail the load with a message that names the file. Every load
 * is preceded by clearing the static registries, or old specs would remain.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.combat.systems.ThrustBoostSystem;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loading state loads the shipped variants, weapons and their shots, fighter wings, ship
 * systems and hull mods, and an enabled mod's file merges over the shipped one.
 */
public class ShipPartsLoadingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The enabled mod's root folder, made fresh for each test.
     */
    private File mod;

    @Before
    public void data() throws Exception {
        // Each test starts from a new data folder with an empty mod "parts" and empty registries.
        mod = new DataFolder(folder.getRoot()).addMod("parts");
        DataFolder.clearHulls();
    }

    @After
    public void forgetHulls() {
        DataFolder.clearHulls();
    }

    /**
     * One full load, as the game's loading state runs it.
     */
    private void load() throws Exception {
        new ResourceLoaderState().load();
    }

    @Test
    public void stockVariantsLoadAndAModsMergesOverThemAndAnExportedOneLoadsBack() throws Exception {
        // The mod's variant file sets only fluxVents and merges over the shipped courier_standard.
        DataFolder.write(mod, "data/variants/courier_standard.variant", "{\"fluxVents\":9}");
        load();
        HullVariantSpec courier = HullVariantRegistry.getVariant("courier_standard");
        assertEquals(9, courier.getNumFluxVents());
        // The shipped weapon survives the merge, and the variant is still reported as STOCK.
        assertEquals("light_gun", courier.getWeaponId("WS0001"));
        assertEquals(VariantSource.STOCK, courier.getSource());
        assertEquals("dart_wing", HullVariantRegistry.getVariant("tender_standard").getWingId(0));

        // Clones the merged variant under a new id and exports it into the mod's variants folder,
        // then reloads from scratch to read it back.
        HullVariantSpec export = courier.clone();
        export.setHullVariantId("courier_export");
        HullVariantRegistry.exportStockVariant(export, new File(mod, "data/variants/courier_export.variant").getPath());
        DataFolder.clearHulls();
        load();
        assertEquals("light_gun", HullVariantRegistry.getVariant("courier_export").getWeaponId("WS0001"));
    }

    @Test
    public void weaponsAndTheirShotsLoadAndAModsRowReplacesTheShippedOne() throws Exception {
        // The mod's row for light_gun replaces the shipped row, so its range becomes 900.
        DataFolder.write(mod, "data/weapons/weapon_data.csv", "id,type,size,range,projectile\n"
                + "light_gun,BALLISTIC,SMALL,900,light_gun_shot\n");
        load();
        ProjectileWeaponSpec gun = SpecRegistry.getProjectileWeaponSpec("light_gun");
        assertEquals(900f, gun.getMaxRange(), 1e-3f);
        // The weapon links to the same projectile spec object that is registered under that id.
        assertSame(SpecRegistry.getProjectileSpec("light_gun_shot"), gun.getProjectileSpec());
        // 800 does not come from the mod row, which gives no speed.
        assertEquals(800f, ((ProjectileSpec) gun.getProjectileSpec()).getMoveSpeed(null, null), 1e-3f);
        BeamWeaponSpec beam = SpecRegistry.getBeamWeaponSpec("light_beam");
        assertEquals(WeaponAPI.WeaponType.ENERGY, beam.getMountType());
        // missile_rack's shot is a MissileSpec with its own hull spec, whose engine caps its
        // speed.
        MissileSpec missile = (MissileSpec) SpecRegistry.getProjectileWeaponSpec("missile_rack").getProjectileSpec();
        assertEquals(MissileSpec.MissileType.MISSILE, missile.getType());
        assertEquals(400f, missile.getHullSpec().getEngineSpec().getMaxSpeed(), 1e-3f);
        // The same gun object is also reachable through SpecStore under the base weapon class.
        assertSame(gun, SpecStore.getSpec(com.fs.starfarer.loading.specs.BaseWeaponSpec.class, "light_gun"));
    }

    @Test
    public void fighterWingsLoadAndAModsRowReplacesTheShippedOne() throws Exception {
        // Replaces the shipped dart_wing row with four fighters in a BOX formation.
        DataFolder.write(mod, "data/hulls/wing_data.csv", "id,variant,num,formation\ndart_wing,dart_standard,4,BOX\n");
        load();
        FighterWingSpec wing = FighterWingRegistry.getSpec("dart_wing");
        assertEquals(4, wing.getNumFighters());
        assertEquals(FormationType.BOX, wing.getFormation());
        assertEquals(ShipAPI.HullSize.FIGHTER, wing.getVariant().getHullSize());
        // The wing records the mod its row came from.
        assertEquals("parts", ((ModManager.ModSpec) wing.getSourceMod()).getId());
    }

    @Test
    public void shipSystemsLoadWithTheirScriptAndAModsRowReplacesTheShippedOne() throws Exception {
        // Replaces the shipped burndrive row with a cooldown of 3 and names its stats script
        // class.
        DataFolder.write(mod, "data/shipsystems/ship_systems.csv", "id,type,cooldown,stats script\n"
                + "burndrive,THRUST_BOOST,3,data.scripts.shipsystems.BurnDriveStats\n");
        load();
        ShipSystemDefinition burn = SpecStore.getSpec(ShipSystemDefinition.class, "burndrive");
        assertEquals(3f, burn.getCooldown(), 1e-3f);
        // The named stats script is created as an instance of that class.
        assertEquals("data.scripts.shipsystems.BurnDriveStats", burn.getStatsScript().getClass().getName());
        // Builds a ship from sprinter_standard and checks that the system it carries is a
        // ThrustBoostSystem.
        assertTrue(ShipFactory.createShip(HullVariantRegistry.getVariant("sprinter_standard"), null, null).getSystem() instanceof ThrustBoostSystem);
    }

    @Test
    public void hullModsLoadWithTheirEffectAndAModsRowReplacesTheShippedOne() throws Exception {
        load();
        // the shipped mod's script adds 10 to the sprinter's top speed of 140
        assertEquals(150f, ShipFactory.createShip(HullVariantRegistry.getVariant("sprinter_standard"), null, null).getMaxSpeed(), 1e-3f);
        // The shipped tuned_engines costs 5 for a frigate.
        assertEquals(5, SpecStore.getSpec(HullModSpec.class, "tuned_engines").getCostFor(ShipAPI.HullSize.FRIGATE));

        // The replacing row names no effect script, so after the reload the cost is 8 and the +10
        // speed is gone, leaving 140.
        DataFolder.write(mod, "data/hullmods/hull_mods.csv", "id,name,cost frigate\ntuned_engines,Tuned Engines,8\n");
        DataFolder.clearHulls();
        load();
        assertEquals(8, SpecStore.getSpec(HullModSpec.class, "tuned_engines").getCostFor(ShipAPI.HullSize.FRIGATE));
        assertEquals(140f, ShipFactory.createShip(HullVariantRegistry.getVariant("sprinter_standard"), null, null).getMaxSpeed(), 1e-3f);
    }

    @Test
    public void aMalformedFileOrANameThatDoesNotResolveFailsTheLoadNamingTheFile() throws Exception {
        // The variant names weapon no_gun, which has no spec, so the load must fail naming both
        // the file and no_gun.
        DataFolder.write(mod, "data/variants/broken.variant", "{\"displayName\":\"Broken\",\"hullId\":\"courier\",\"variantId\":\"broken\","
                + "\"fluxVents\":0,\"fluxCapacitors\":0,\"weaponGroups\":[{\"mode\":\"LINKED\",\"weapons\":{\"WS0001\":\"no_gun\"}}]}");
        assertLoadFails("data/variants/broken.variant", "no_gun");
        DataFolder.write(mod, "data/variants/broken.variant", "{\"displayName\":");
        // Truncated JSON must fail naming the file; the empty reason matches any message.
        assertLoadFails("data/variants/broken.variant", "");
        // Removes the broken variant so the weapon checks below fail only for their own reason.
        new File(mod, "data/variants/broken.variant").delete();
        DataFolder.write(mod, "data/weapons/weapon_data.csv", "id,type,size,projectile\nbad_gun,BALLISTIC,SMALL,no_shot\n");
        // The expected path includes the mod folder "parts", because the error names the file the
        // row came from.
        assertLoadFails("parts/data/weapons/weapon_data.csv", "no_shot");
        // The opening quote is never closed, so the parser must report a quote problem.
        DataFolder.write(mod, "data/weapons/weapon_data.csv", "id,type,size\n\"bad_gun,BALLISTIC,SMALL\n");
        assertLoadFails("data/weapons/weapon_data.csv", "quote");
    }

    /**
     * Clears the registries, expects the load to throw a RuntimeException whose message contains
     * both strings, and shows the actual message if the check fails.
     */
    private void assertLoadFails(String file, String why) throws Exception {
        DataFolder.clearHulls();
        try {
            load();
            fail("loaded");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(file) && e.getMessage().contains(why));
        }
    }
}
