/*
 * Drives the debug spawner plugins and checks where they place ships. setUp compiles scripts,
 * loads specs and names, adds a personality, and registers one frigate hull under three variant
 * ids plus a three-fighter wing. The key test feeds key-down events through press, one frame each,
 * to FleetSpawnDebugger and reads the spawned ships back from the fleet managers. The group test
 * lets ShipGroupSpawner run on time alone.
 */
package com.fs.starfarer.combat.debug;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.FighterWingRegistry;
import com.fs.starfarer.loading.HullVariantRegistry;
import com.fs.starfarer.loading.ShipNameStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.Vector2;
import com.fs.starfarer.rpg.Personality;
import com.fs.starfarer.util.input.InputEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

public class DebugSpawnersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;
    private HullVariantSpec variant;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
        ScriptStore.compileScripts();
        SpecStore.loadSpecs(null);
        ShipNameStore.loadNames();
        SpecStore.putSpec(Personality.class, "steady", new Personality("steady"));
        HullSpec hull = new HullSpec();
        hull.setHullId("frigate");
        hull.setHullSize(ShipAPI.HullSize.FRIGATE);
        hull.getSpriteSpec().setName("graphics/asteroids/asteroid1.png");
        hull.setArmorSpec(new Vector2(1000f, 100f));
        SpecStore.putSpec(HullSpec.class, "frigate", hull);
        // All three ids share the one frigate hull. The field keeps the last, tempest_Attack,
        // which the group spawner test uses.
        for (String id : new String[] {"talon_fighter", "conquest_Elite", "tempest_Attack"}) {
            variant = new HullVariantSpec(id, hull);
            HullVariantRegistry.addVariant(variant, true);
        }
        // Cleared first, so talon_wing is the only wing registered.
        FighterWingRegistry.clear();
        FighterWingSpec wing = new FighterWingSpec();
        wing.setId("talon_wing");
        wing.setVariantId("talon_fighter");
        wing.setNumFighters(3);
        FighterWingRegistry.register("talon_wing", wing);
    }

    /**
     * Feeds one key-down event, with or without shift, and advances a single 0.02 s frame so the
     * plugin handles it before the test reads the result.
     */
    private void press(int key, boolean shift) {
        battle.engine.addInput(Arrays.asList(new InputEvent(InputEvent.Type.KEY_DOWN, key, 0, 0, shift)));
        battle.engine.advance(0.02f);
    }

    @Test
    public void keysSpawnShipsAndWingsInColumnsPerSide() {
        battle.engine.addPlugin(new FleetSpawnDebugger());
        // Key 1 spawns the talon wing for side 0. Its leader heads a wing of 3 at (-1000, -500).
        press(Keyboard.KEY_1, false);
        Ship leader = battle.engine.getFleetManager(0).getDeployed().get(0).getShip();
        assertEquals(3, leader.getWing().getMembers().size());
        assertEquals(-1000f, leader.getLocation().x, 1f);
        assertEquals(-500f, leader.getLocation().y, 1f);
        // ships sit 1.5 times farther out, and the column moved on by 250
        press(Keyboard.KEY_6, false);
        Ship ship = battle.engine.getFleetManager(0).getDeployed().get(1).getShip();
        // x is -1000 + 250 = -750, and y is -500 × 1.5 = -750.
        assertEquals(-750f, ship.getLocation().x, 1f);
        assertEquals(-750f, ship.getLocation().y, 1f);
        assertEquals(90f, ship.getFacing(), 1f);
        // Shift sends the spawn to side 1. The column has moved on by another 250, so x is -500.
        press(Keyboard.KEY_7, true);
        Ship enemy = battle.engine.getFleetManager(1).getDeployed().get(0).getShip();
        assertEquals(-500f, enemy.getLocation().x, 1f);
        assertEquals(2250f, enemy.getLocation().y, 1f);
        assertEquals(1, enemy.getOwner());
        // Key C clears every ship from the engine.
        press(Keyboard.KEY_C, false);
        assertTrue(battle.engine.getObjects().getList(Ship.class).isEmpty());
    }

    @Test
    public void theGroupSpawnerSendsFourEnemiesIntoTheRectangleAfterTwoSeconds() {
        // The spawner uses the tempest_Attack variant, and the arguments set the rectangle whose x
        // span the loop checks, 100 up to 150.
        battle.engine.addPlugin(new ShipGroupSpawner(variant, 100, 200, 50, 50));
        battle.run(1.9f);
        // Nothing is spawned before 2 s.
        assertTrue(battle.engine.getObjects().getList(Ship.class).isEmpty());
        battle.run(0.2f);
        assertEquals(4, battle.engine.getObjects().getList(Ship.class).size());
        for (Ship ship : battle.engine.getObjects().getList(Ship.class)) {
            assertEquals(1, ship.getOwner());
            assertTrue(ship.getLocation().x >= 100 && ship.getLocation().x < 150);
        }
        // no new group while these live
        battle.run(6f);
        assertEquals(4, battle.engine.getObjects().getList(Ship.class).size());
    }
}
