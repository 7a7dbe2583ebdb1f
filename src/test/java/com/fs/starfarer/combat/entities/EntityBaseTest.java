/*
 * Covers base entity behaviour on a ship and on a custom entity. This includes hull level, the
 * point-in-bounds test, the custom data map, and the lifecycle of a plugin-driven entity that the
 * engine adds, advances, cleans up and drops once it expires.
 */
package com.fs.starfarer.combat.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.CombatLayeredRenderingPlugin;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.combat.Battle;

import java.util.EnumSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class EntityBaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hullLevelBoundsAndCustomData() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        Ship ship = battle.ship(0, 100, 0, 100);
        // 250 of the default 1000 hitpoints gives a level of 0.25.
        ship.setHitpoints(250f);
        assertEquals(0.25f, ship.getHullLevel(), 1e-6f);

        // Without exact bounds the collision circle is used, and its edge is outside.
        assertTrue(ship.isPointInBounds(new Vector2f(119.9f, 0)));
        assertFalse(ship.isPointInBounds(new Vector2f(120f, 0)));

        // A write through the map returned by getCustomData is not kept; only setCustomData stores
        // an entry.
        ship.getCustomData().put("lost", 1);
        assertTrue(ship.getCustomData().isEmpty());
        ship.setCustomData("kept", 2);
        assertEquals(2, ship.getCustomData().get("kept"));
        ship.removeCustomData("kept");
        assertTrue(ship.getCustomData().isEmpty());
    }

    @Test
    public void customEntityRunsItsPluginUntilItExpires() throws Exception {
        Battle battle = new Battle(folder.getRoot());
        // One-element arrays let the anonymous plugin record calls that the test reads afterwards.
        final float[] time = new float[1];
        final CombatEntityAPI[] carrier = new CombatEntityAPI[1];
        final boolean[] cleaned = new boolean[1];
        CustomCombatEntity entity = new CustomCombatEntity(new CombatLayeredRenderingPlugin() {
            public void init(CombatEntityAPI e) { carrier[0] = e; }
            public void advance(float amount) { time[0] += amount; }
            public void cleanup() { cleaned[0] = true; }
            // Expires after 0.1 s of advance time. The 1e-4 margin absorbs float error from
            // summing 0.02 s steps.
            public boolean isExpired() { return time[0] >= 0.1f - 1e-4f; }
            public EnumSet<CombatEngineLayers> getActiveLayers() { return EnumSet.noneOf(CombatEngineLayers.class); }
            public float getRenderRadius() { return 0; }
            public void render(CombatEngineLayers layer, ViewportAPI viewport) {}
        });
        // Removed until the engine takes it in.
        assertTrue(entity.wasRemoved());
        battle.engine.addObject(entity);
        // Two frames: the engine has called init with the entity itself, and the entity is no
        // longer marked removed.
        battle.run(0.04f);
        assertSame(entity, carrier[0]);
        assertFalse(entity.wasRemoved());

        // This brings the total to 0.1 s, so the plugin expires, cleanup runs, and the engine
        // drops the entity.
        battle.run(0.06f);
        assertTrue(cleaned[0]);
        assertTrue(entity.wasRemoved());
        assertFalse(battle.engine.getObjects().getList(Object.class).contains(entity));
    }
}
