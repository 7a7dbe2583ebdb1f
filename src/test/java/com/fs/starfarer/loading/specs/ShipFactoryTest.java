/*
 * Builds ships from hull variants end to end. The first test registers a gun, adds a station
 * module mount to the courier hull, and puts a variant carrying both into the player's fleet. It
 * then damages and crews the member through the campaign and deploys it in a combat engine. The
 * built ship must carry the gun, shield, engine, condition and name, with the module attached as a
 * ship of its own. The second test builds a ship straight from loaded specs and checks its mass.
 */
package com.fs.starfarer.loading.specs;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.SpecStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class ShipFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        // Weapon specs and hulls live in static state, so clearing them keeps one test's gun and
        // changed courier out of the next.
        SpecRegistry.clearAll();
        DataFolder.clearHulls();
    }

    @Test
    public void aDeployedFleetMemberIsBuiltWithItsWeaponInItsSlotAndItsModulesAndTheEngineRunsIt() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
        gun.setType(WeaponAPI.WeaponType.BALLISTIC);
        SpecRegistry.addWeaponSpec("gun", gun);
        // The shipped courier: a small ballistic turret WS0001, one engine, a front shield; here
        // also a station module mount 40 ahead.
        HullSpec courier = HullSpecRegistry.getSpec("courier");
        // Adding this slot changes the shared courier hull for the rest of the test, and
        // forgetSpecs clears hulls afterwards.
        courier.addWeaponSlot(new WeaponSlot("WS0002", WeaponAPI.WeaponType.STATION_MODULE, WeaponAPI.WeaponSize.LARGE,
                WeaponSlot.SlotType.HARDPOINT, new Vector2f(), new SlotNode("N0", new Vector2f(40, 0)), 0f, 30f));
        // The module variant must be registered before the station variant names it by id.
        HullVariantRegistry.addVariant(new HullVariantSpec("courier_module", courier), true);
        HullVariantSpec variant = new HullVariantSpec("courier_test", courier);
        variant.addWeapon("WS0001", gun);
        variant.getStationModules().put("WS0002", "courier_module");
        HullVariantRegistry.addVariant(variant, true);
        // The fleet is given an id, so it looks the variant up in the registry, which is why the
        // variant is registered first.
        FleetMember member = (FleetMember) sector.player.getFleetData().addFleetMember("courier_test");
        sector.player.getCargo().addCrew(10);
        AutoresolveData fight = new AutoresolveData();
        fight.getCRLoss().set(0.1f);
        fight.setHullFraction(5f);
        // Feeding autoresolve results into the status leaves the member damaged, with a CR loss of
        // 0.1, before deployment.
        member.getStatus().updateFromAutoresolveData(fight);
        // A frame of the campaign crews it.
        sector.run(1);

        CombatEngine engine = new CombatEngine(new ArenaBounds(-5000, -5000, 5000, 5000));
        CombatFleetManager.DeploymentSpec deployment = new CombatFleetManager.DeploymentSpec();
        deployment.addMember(member);
        engine.getFleetManager(0).deploy(deployment);
        // One short advance is expected to bring the deployed ship into the engine's objects.
        engine.advance(0.1f);

        Ship ship = engine.getFleetManager(0).getDeployed().get(1).getShip();
        ShipWeapon weapon = (ShipWeapon) ship.getModules().get(0);
        // The ship's first module is expected to be the gun in slot WS0001, and it must be the
        // same spec instance that was registered.
        assertSame(gun, weapon.getSpec());
        assertEquals("WS0001", weapon.getSlot().getId());
        assertEquals(1, ship.getWeaponGroups().size());
        assertEquals(1, ship.getEngineLocations().size());
        assertNotNull(ship.getShield());
        assertEquals(34f, ship.getCollisionRadius(), 0f);
        // Half of 1000 hitpoints left, CR 0.5 - 0.1, the member's name.
        assertEquals(500f, ship.getHitpoints(), 1f);
        assertEquals(0.4f, ship.getCurrentCR(), 1e-3f);
        assertEquals(member.getShipName(), ship.getName());
        assertTrue(engine.getObjects().contains(ship));
        // The module is a ship of its own on the mount, at the station's CR.
        Ship module = ship.getChildModules().get(0);
        assertSame(ship, module.getParentStation());
        assertEquals("courier_module", module.getVariant().getHullVariantId());
        // The module takes the station's CR of 0.4 instead of keeping one of its own.
        assertEquals(0.4f, module.getCurrentCR(), 1e-3f);
        assertTrue(engine.getObjects().contains(module));
    }

    @Test
    public void aShipHasItsHullsMass() throws Exception {
        new DataFolder(folder.getRoot());
        SpecStore.loadSpecs(null);
        // createNamedShip skips the fleet and the campaign, with the remaining arguments left
        // null.
        Ship ship = ShipFactory.createNamedShip(new HullVariantSpec("courier_test", HullSpecRegistry.getSpec("courier")), "Tester", null,
                null, null, null);
        // the courier's row in ship_data.csv
        assertEquals(100f, ship.getMass(), 0f);
    }
}
