/*
 * Checks that DynamicStats makes stats and mods on first use, reads 1 for an untouched stat and
 * the given base for an untouched mod, combines flat, percent and multiplier changes, and that
 * removeUmodified drops entries left without changes.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DynamicStatsTest {

    @Test
    public void statsAndModsComputeModifiedValues() {
        DynamicStats stats = new DynamicStats();
        assertEquals(1f, stats.getValue("speed"), 0f);
        assertTrue(stats.isEmpty());

        stats.getStat("speed").modifyFlat("a", 1f);
        stats.getStat("speed").modifyPercent("b", 50f);
        stats.getStat("speed").modifyMult("c", 2f);
        // (1 + 1) * 1.5 * 2
        assertEquals(6f, stats.getValue("speed"), 1e-5f);

        // With no mod the base of 10 comes back unchanged, and after +20 percent it is 10 × 1.2 =
        // 12.
        assertEquals(10f, stats.getValue("range", 10f), 0f);
        stats.getMod("range").modifyPercent("d", 20f);
        assertEquals(12f, stats.getValue("range", 10f), 1e-5f);

        // This creates an entry with no changes at all, which removeUmodified is also expected to
        // drop.
        stats.getStat("unused");
        stats.getStat("speed").unmodify("a");
        stats.getStat("speed").unmodify("b");
        stats.getStat("speed").unmodify("c");
        stats.getMod("range").unmodify("d");
        stats.removeUmodified();
        assertTrue(stats.isEmpty());
    }
}
