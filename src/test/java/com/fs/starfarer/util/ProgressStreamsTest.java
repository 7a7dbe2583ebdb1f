/*
 * Checks the progress streams. ProgressInputStream reports the fraction of a file read and calls
 * the loading screen only after enough bytes and time have passed. ProgressOutputStream maps bytes
 * written against an expected total into a from-to range and reaches 1 on finish.
 * MessagePumpInputStream reports the fraction read.
 */
package com.fs.starfarer.util;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.save.LoadingScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgressStreamsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes exactly length zero bytes, so each stream's total is known in advance.
     */
    private File file(int length) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[length]);
        out.close();
        return file;
    }

    @Test
    public void inputProgressAndRefreshEvery100Kb() throws Exception {
        final int[] refreshes = {0};
        LoadingScreen screen = new LoadingScreen() {
            public void setProgress(String text, float progress) {
                refreshes[0]++;
            }
        };
        ProgressInputStream in = new ProgressInputStream(file(1000), screen);
        in.read(new byte[250], 0, 250);
        // 250 of 1000 bytes gives 0.25.
        assertEquals(0.25f, in.getProgress(), 1e-6f);
        in.close();
        // A 1000 byte file never reaches the refresh threshold, so setProgress is never called.
        assertEquals(0, refreshes[0]);

        in = new ProgressInputStream(file(250000), screen);
        byte[] buffer = new byte[95000];
        // 95,000 bytes is still under 100 KB, so no refresh is expected yet.
        in.read(buffer, 0, 95000);
        assertEquals(0, refreshes[0]);
        // A refresh comes at most once per 1/60 s after the stream opens.
        Thread.sleep(20);
        // 105,000 bytes in all passes 100 KB, and more than 1/60 s has gone by, so exactly one
        // refresh is expected.
        in.read(buffer, 0, 10000);
        assertEquals(1, refreshes[0]);
        in.close();

        // An empty file is expected to report full progress at once, and a null screen is passed
        // because nothing is read.
        assertEquals(1f, new ProgressInputStream(file(0), null).getProgress(), 0f);
    }

    @Test
    public void outputProgressMapsIntoItsRange() throws Exception {
        ProgressOutputStream out = new ProgressOutputStream(new ByteArrayOutputStream(), 90000, 0f, 1f);
        out.write(new byte[90000], 0, 90000);
        // Writing the whole expected 90,000 bytes gives 0.9, and finish then raises the result to
        // 1.
        assertEquals(0.9f, out.getProgress(), 1e-6f);
        out.finish();
        assertEquals(1f, out.getProgress(), 0f);

        out = new ProgressOutputStream(new ByteArrayOutputStream(), 10000, 0.2f, 0.8f);
        out.write(new byte[10000], 0, 10000);
        // With the range 0.2 to 0.8, all 10,000 expected bytes are expected to give 0.5.
        assertEquals(0.5f, out.getProgress(), 1e-6f);
    }

    @Test
    public void messagePumpCountsBytesRead() throws Exception {
        MessagePumpInputStream in = new MessagePumpInputStream(file(1000));
        in.read(new byte[400], 0, 400);
        // 400 of 1000 bytes gives 0.4.
        assertEquals(0.4f, in.getProgress(), 1e-6f);
        in.close();
    }
}
