/*
 * Captures what the console mains of five classes print and checks it against fixed expectations,
 * using the run helper for each.
 */
package com.fs.starfarer.combat.entities;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.entities.terrain.NebulaGrid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConsoleMainsTest {
    /**
     * Redirects System.out into a buffer while the given main runs. It restores the original
     * stream in finally, even if the main throws, and returns the trimmed text.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString().trim();
    }

    @Test
    public void mainsPrintTheirChecks() {
        assertEquals("here", run(() -> ContrailEngine.main(new String[0])));
        assertEquals("", run(() -> SampleHistory.main(new String[0])));
        assertTrue(run(() -> NebulaGrid.main(new String[0])).contains("Speed:  100.000000, Reduction:  50.000000"));
        // ShipBreaker must print ten space-separated counts, each 2, 3 or 4.
        String[] counts = run(() -> ShipBreaker.main(new String[0])).split(" ");
        assertEquals(10, counts.length);
        for (String count : counts) assertTrue(count.matches("[234]"));
        assertTrue(run(() -> SpriteLighting.main(new String[0])).startsWith("Vector3f["));
    }
}
