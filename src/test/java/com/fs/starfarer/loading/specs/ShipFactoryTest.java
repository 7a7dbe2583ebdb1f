package com.fs.starfarer.loading.specs;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.HullSpecRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.SpecRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShipFactoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetSpecs() {
        SpecRegistry.clearAll();
        DataFolder.clearHulls();
    }

    @Test
    public void aFleetMemberBuildsACombatShipWithItsWeaponInItsSlotThatTheEngineRuns() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        ProjectileWeaponSpec gun = new ProjectileWeaponSpec("gun");
        gun.setType(WeaponAPI.WeaponType.BALLISTIC);
        SpecRegistry.addWeaponSpec("gun", gun);
        // The shipped courier: a small ballistic turret WS0001, one engine, a front shield.
        HullVariantSpec variant = new HullVariantSpec("courier_test", HullSpecRegistry.getSpec("courier"));
        variant.addWeapon("WS0001", gun);
        HullVariantRegistry.addVariant(variant, true);
        FleetMember member = (FleetMember) sector.player.getFleetData().addFleetMember("courier_test");
        sector.player.getCargo().addCrew(5);
        AutoresolveData fight = new AutoresolveData();
        fight.getCRLoss().set(0.1f);
        fight.setHullFraction(5f);
        member.getStatus().updateFromAutoresolveData(fight);

        // A frame of the campaign crews it.
        sector.run(1);
        CombatEngine engine = new CombatEngine(new ArenaBounds(-5000, -5000, 5000, 5000));
        Ship ship = member.instantiateForCombat(null, 0, engine.getFleetManager(0));
        engine.addObject(ship);
        engine.advance(0.1f);

        ShipWeapon weapon = (ShipWeapon) ship.getModules().get(0);
        assertSame(gun, weapon.getSpec());
        assertEquals("WS0001", weapon.getSlot().getId());
        assertEquals(1, ship.getWeaponGroups().size());
        assertEquals(1, ship.getEngineLocations().size());
        assertNotNull(ship.getShield());
        assertEquals(34f, ship.getCollisionRadius(), 0f);
        // Half of 1000 hitpoints left, CR 0.5 - 0.1, side 0 facing up, the member's name.
        assertEquals(500f, ship.getHitpoints(), 1f);
        assertEquals(0.4f, ship.getCurrentCR(), 1e-3f);
        assertEquals(member.getShipName(), ship.getName());
        assertTrue(engine.getObjects().contains(ship));
    }
}
