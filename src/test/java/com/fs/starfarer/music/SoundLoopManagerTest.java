/*
 * Checks looping sounds. A loop stays alive only while it is replayed each frame, fades out once
 * it is left alone, and competes by distance from the listener at the origin for a fixed number of
 * places.
 */
package com.fs.starfarer.music;

import static org.junit.Assert.*;

import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.specs.SoundSpec;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

import sound.SoundSourcePool;

public class SoundLoopManagerTest {
    private static final Vector2f LISTENER = new Vector2f();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void settings() throws Exception {
        new DataFolder(folder.getRoot());
    }

    private static SoundSpec spec(String file, float volume) {
        return new SoundSpec(file, 1f, volume);
    }

    @Test
    public void loopsLiveWhileTouchedAndFadeOutAfter() {
        SoundLoopManager loops = new SoundLoopManager(4);
        Object engine = new Object();
        // The loop's volume is the spec's 0.5 times the 0.8 passed here, which gives 0.4.
        loops.playLoop(spec("engine.ogg", 0.5f), engine, 1f, 0.8f, 100, 0, 0, 0);
        LoopInstance loop = loops.findNearestLoop(LISTENER);
        assertEquals(0.4f, loop.getVolume(), 1e-6f);
        int source = loop.getHandle().getSound().getId();

        loops.update(LISTENER, 0.1f);
        // Playing again with the same owner moves the existing loop instead of starting a second
        // one.
        loops.playLoop(spec("engine.ogg", 0.5f), engine, 1f, 0.8f, 120, 0, 0, 0);
        assertSame(loop, loops.findNearestLoop(LISTENER));
        assertEquals(120f, loop.getX(), 0f);

        loops.update(LISTENER, 0.1f);
        loops.update(LISTENER, 0.1f);
        // After two updates without a replay, the loop can no longer be found, yet its source
        // keeps playing while it fades. Ten more updates stop it.
        assertNull(loops.findNearestLoop(LISTENER));
        assertTrue(SoundSourcePool.getInstance().isPlaying(source));
        for (int i = 0; i < 10; i++) loops.update(LISTENER, 0.1f);
        assertFalse(SoundSourcePool.getInstance().isPlaying(source));
    }

    @Test
    public void atTheCapANearerLoopReplacesTheFarthest() {
        // There is room for only two loops.
        SoundLoopManager loops = new SoundLoopManager(2);
        loops.playLoop(spec("a.ogg", 1f), "a", 1f, 1f, 300, 0, 0, 0);
        loops.playLoop(spec("b.ogg", 1f), "b", 1f, 1f, 100, 0, 0, 0);
        loops.playLoop(spec("c.ogg", 1f), "c", 1f, 1f, 200, 0, 0, 0);
        // The loop at 300 made way; the farthest left is the new one at 200.
        assertEquals(200f, loops.findNearestLoop(LISTENER).getX(), 0f);

        // At 500 the new loop is farther than both kept loops, so it takes no place and the result
        // is unchanged.
        loops.playLoop(spec("d.ogg", 1f), "d", 1f, 1f, 500, 0, 0, 0);
        assertEquals(200f, loops.findNearestLoop(LISTENER).getX(), 0f);
    }
}
