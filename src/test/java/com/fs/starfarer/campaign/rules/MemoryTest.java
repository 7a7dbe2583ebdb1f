/*
 * Exercises the rules memory reached through a sector's engine. It covers keys with and without
 * expiry, a required-key link that makes one key vanish along with another, a formatted price read
 * back as a float, and the rejection of keys without the leading dollar sign. The second test
 * captures standard output around Memory.main and checks the lines it prints.
 */
package com.fs.starfarer.campaign.rules;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.Sector;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MemoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSectorsMemoryForgetsExpiredKeysAndWhatRequiredThem() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        Memory memory = (Memory) sector.engine.getMemoryWithoutUpdate();
        // Expires after one day of sector time; the two run calls below fall either side of that
        // point.
        memory.set("$met", true, 1f);
        memory.set("$metName", "Kato");
        // $metName has no expiry of its own, but this link makes it go when $met expires.
        memory.addRequired("$metName", "$met");
        memory.set("$price", "1,250¢");
        assertTrue(memory.is("$met", true));
        assertEquals(1250f, memory.getFloat("$price"), 0f);
        // The bounds are inclusive: 1250 equals the upper limit and still passes.
        assertTrue(memory.between("$price", 1000, 1250));
        try {
            // A key without the $ prefix must throw.
            memory.set("met", true);
            fail();
        } catch (RuntimeException expected) {
        }

        // A day is 10 seconds; the key goes once its time is below 0.
        sector.run(599);
        assertTrue(memory.contains("$metName"));
        sector.run(2);
        assertFalse(memory.contains("$met"));
        assertFalse(memory.contains("$metName"));
        assertTrue(memory.contains("$price"));
    }

    @Test
    public void mainPrintsItsChecks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // System.out is swapped so that main's prints can be read, and the finally block restores
        // it even if main throws.
        System.setOut(new PrintStream(out));
        try {
            Memory.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // \\R matches any line break, so the split holds whatever separator the platform uses.
        String[] lines = out.toString().split("\\R");
        assertEquals("true", lines[0]);
        assertEquals("false", lines[1]);
        assertEquals("1.2342343", lines[2]);
        assertEquals("true", lines[4]);
    }
}
