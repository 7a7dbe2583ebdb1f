package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.ai.attack.AutofireManagerV2;
import com.fs.starfarer.combat.ai.attack.WeaponGroupEvaluation;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutofireTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship ship;
    private Map<WeaponGroup, WeaponGroupEvaluation> policies = new LinkedHashMap<WeaponGroup, WeaponGroupEvaluation>();

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ship = battle.ship(0, 0, 0, 100);
        // nothing dissipates, so flux always costs
        ship.getFluxTracker().setDissipation(0f);
    }

    private WeaponGroup group(float fluxPerShot, WeaponAPI.AIHints hint) {
        ProjectileWeaponSpec spec = new ProjectileWeaponSpec("gun");
        spec.setFluxCostToFire(fluxPerShot);
        spec.setRefireDelay(1f);
        if (hint != null) spec.getAIHints().add(hint);
        WeaponGroup group = new WeaponGroup();
        group.setShip(ship);
        group.addWeapon(new ShipWeapon(spec, ship));
        ship.getWeaponGroups().add(group);
        policies.put(group, new WeaponGroupEvaluation(ship, ship.getWeaponGroups().size() - 1));
        return group;
    }

    private void autofire(AutofireManagerV2 manager, float seconds) {
        for (float t = 0; t < seconds; t += 0.02f) manager.autofire(0.02f, new ShipAIContext(ship), null);
    }

    @Test
    public void freeGunsFireAtWillAndCostlyOnesOnlyWhileTheFluxLasts() {
        WeaponGroup free = group(0f, null);
        // 150 flux a second against 1000 available is 6.7 s of fire: too little
        WeaponGroup costly = group(150f, null);
        // point defense is urgent: it fires whatever the cost
        WeaponGroup pd = group(150f, WeaponAPI.AIHints.PD);
        costly.toggleOn();
        AutofireManagerV2 manager = new AutofireManagerV2(ship, policies, ship.getAIFlags());
        autofire(manager, 0.8f);
        assertTrue(free.isFiringAtWill());
        assertFalse(costly.isFiringAtWill());
        assertTrue(pd.isFiringAtWill());
    }

    @Test
    public void withoutFluxToSpareTheCostlyGroupsStop() {
        WeaponGroup free = group(0f, null);
        WeaponGroup pd = group(150f, WeaponAPI.AIHints.PD);
        pd.toggleOn();
        free.toggleOn();
        ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX, 5f);
        autofire(new AutofireManagerV2(ship, policies, ship.getAIFlags()), 0.8f);
        assertFalse(pd.isFiringAtWill());
        assertTrue(free.isFiringAtWill());
    }
}
