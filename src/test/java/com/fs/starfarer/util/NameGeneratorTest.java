/*
 * Checks the static call-sign counters. Each key keeps its own place in the list, names after the
 * first get their position as a suffix, the list wraps after Zulu, and reset clears every key.
 * Because the state is static, the test resets first.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class NameGeneratorTest {

    @Test
    public void callsignsCountPerKeyAndCycle() {
        NameGenerator.reset();
        assertEquals("Able", NameGenerator.nextName("a"));
        assertEquals("Bravo2", NameGenerator.nextName("a"));
        assertEquals("Able", NameGenerator.nextName("b"));
        assertEquals("Charlie3", NameGenerator.nextName("a"));
        // This moves key a from its third name to its 25th, so the next name is the 26th, Zulu.
        for (int i = 3; i < 25; i++) NameGenerator.nextName("a");
        assertEquals("Zulu", NameGenerator.nextName("a"));
        assertEquals("Able", NameGenerator.nextName("a"));

        // After twelve calls, Alpha is expected again, so the short Greek list wraps after 12.
        for (int i = 0; i < 12; i++) NameGenerator.nextShortGreekName("a");
        assertEquals("Alpha", NameGenerator.nextShortGreekName("a"));
        // Twenty-three calls come first, so Omega is the 24th name.
        for (int i = 0; i < 23; i++) NameGenerator.nextGreekName("a");
        assertEquals("Omega", NameGenerator.nextGreekName("a"));

        NameGenerator.reset();
        assertEquals("Able", NameGenerator.nextName("a"));
    }
}
