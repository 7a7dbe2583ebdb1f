/*
 * Checks that BattleScenarios.getScenarios returns eleven scenarios, listed here by name in a
 * fixed order, and that each call builds a fresh list.
 */
package com.fs.starfarer.scenarios;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BattleScenariosTest {

    @Test
    public void elevenScenariosInOrderInANewListEachCall() {
        List<String> names = new ArrayList<String>();
        // Only the names are compared, so other scenario contents can change without failing this
        // test.
        for (BattleScenario scenario : BattleScenarios.getScenarios()) names.add(scenario.getName());
        assertEquals(Arrays.asList("Sunder Test", "Frigate vs Cruiser Test", "Destroyer vs Frigate Test",
                "Destroyer vs Cruiser Test", "Destroyer vs Capital Ship Test", "Planetarium", "Bloodbath", "Nebula Ambush",
                "Defense at Alpha Perseus", "It's a Trap!", "Blockade Run"), names);
        assertNotSame(BattleScenarios.getScenarios(), BattleScenarios.getScenarios());
    }
}
