/*
 * Checks how the default ship AI switches each weapon group's autofire on or off depending on the
 * flux each shot costs, the point-defence hint, and the flag that forbids using flux. The setup
 * places one ship in a fresh battle with zero dissipation, so every flux cost adds up. group()
 * adds a one-gun group to that ship, and autofire() installs the AI picked by the mod manager and
 * runs the battle so the AI can set each group.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.WeaponSlot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class AutofireTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private Ship ship;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ship = battle.ship(0, 0, 0, 100);
        // nothing dissipates, so flux always costs
        ship.getFluxTracker().setDissipation(0f);
    }

    /**
     * A 1 s refire delay makes the flux per shot equal the flux per second. The turret's
     * 360-degree arc means aiming never decides the outcome. A null hint leaves the gun with no AI
     * hints.
     */
    private WeaponGroup group(float fluxPerShot, WeaponAPI.AIHints hint) {
        ProjectileWeaponSpec spec = new ProjectileWeaponSpec("gun");
        spec.setFluxCostToFire(fluxPerShot);
        spec.setRefireDelay(1f);
        if (hint != null) spec.getAIHints().add(hint);
        WeaponGroup group = new WeaponGroup();
        group.setShip(ship);
        group.addWeapon(new ShipWeapon(spec, ship, new WeaponSlot("s", WeaponAPI.WeaponType.BALLISTIC, WeaponAPI.WeaponSize.SMALL,
                WeaponSlot.SlotType.TURRET, new Vector2f(), new SlotNode("s", new Vector2f()), 0, 360)));
        // Adding the group to the ship's list is what lets the AI see it.
        ship.getWeaponGroups().add(group);
        return group;
    }

    /** The ship flown by its default AI, which sets its groups' autofire, for some seconds of battle. */
    private void autofire(float seconds) {
        ship.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, ship));
        battle.run(seconds);
    }

    @Test
    public void freeGunsFireAtWillAndCostlyOnesOnlyWhileTheFluxLasts() {
        WeaponGroup free = group(0f, null);
        // 150 flux a second against 1000 available is 6.7 s of fire: too little
        WeaponGroup costly = group(150f, null);
        // point defense is urgent: it fires whatever the cost
        WeaponGroup pd = group(150f, WeaponAPI.AIHints.PD);
        // The costly group starts switched on, so finding it off shows the AI turned it off rather
        // than leaving it alone.
        costly.toggleOn();
        autofire(0.8f);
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
        // The flag lasts 5 s, longer than the 0.8 s run, so it holds for the whole test. The PD
        // group goes quiet despite its hint, while the free group keeps firing.
        ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.DO_NOT_USE_FLUX, 5f);
        autofire(0.8f);
        assertFalse(pd.isFiringAtWill());
        assertTrue(free.isFiringAtWill());
    }
}
