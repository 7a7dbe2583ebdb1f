/*
 * Checks two HUD helpers against a Battle whose time the test advances. The weapon arc keeps
 * showing the old group until the engine has run its fades, then swaps in the pending one.
 * Floating numbers from one source share one entry, which expires, and no entry is made for a zero
 * value. A new Battle is built before each test in a fresh temporary folder.
 */
package com.fs.starfarer.renderers;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.Battle;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.WeaponGroup;

import java.awt.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HudTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Battle battle;

    @Before
    public void battle() throws Exception {
        battle = new Battle(folder.getRoot());
    }

    @Test
    public void theWeaponArcFadesOutBeforeTheNextGroupFadesIn() {
        WeaponArcRenderer arcs = new WeaponArcRenderer();
        WeaponGroup first = new WeaponGroup();
        WeaponGroup second = new WeaponGroup();
        arcs.setPendingGroup(first);
        // With no group shown yet, the first pending group is taken on the next update without any
        // battle time passing.
        arcs.update();
        assertSame(first, arcs.getWeaponGroup());
        arcs.setPendingGroup(second);
        // the engine runs the 0.3 s fades
        battle.run(0.2f);
        arcs.update();
        assertSame(first, arcs.getWeaponGroup());
        battle.run(0.2f);
        arcs.update();
        assertSame(first, arcs.getWeaponGroup());
        // At 0.4 s of battle time the first group still shows; after 0.8 s in all the second has
        // replaced it and the pending slot is empty.
        battle.run(0.4f);
        arcs.update();
        assertSame(second, arcs.getWeaponGroup());
        assertNull(arcs.getPendingGroup());
    }

    @Test
    public void nearbyNumbersFromOneSourceMergeAndExpireTogether() {
        Ship source = battle.ship(0, 0, 0, 100);
        FloatingTextManager texts = new FloatingTextManager();
        texts.addMergedNumber(0, 0, 10, 0.5f, Color.red, source, null);
        texts.addMergedNumber(50, 0, 5, 0.5f, Color.red, source, null);
        texts.addMergedNumber(500, 0, 5, 0.5f, Color.red, source, null);
        texts.update(0.01f);
        assertTrue(texts.hasEntryFor(source));
        texts.update(100f);
        assertFalse(texts.hasEntryFor(source));
        texts.addMergedNumber(0, 0, 0, 0.5f, Color.red, source, null);
        assertFalse(texts.hasEntryFor(source));
    }
}
