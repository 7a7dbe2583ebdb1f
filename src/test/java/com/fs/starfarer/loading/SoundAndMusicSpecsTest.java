/*
 * Checks sound sets that stack pitch and volume overrides, music sets that avoid repeating a
 * track, the sound loader's error on a missing file, and music streams built from several files.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.specs.MusicSet;
import com.fs.starfarer.loading.specs.SoundSet;
import com.fs.starfarer.loading.specs.SoundSpec;

import sound.MusicStream;
import sound.StreamSources;

import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SoundAndMusicSpecsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void overridesStackPitchAndFilterSounds() throws Exception {
        // The set has two sounds. Key "gun" narrows the choice to index 1 (b.ogg) and sets pitch
        // 0.9 and volume 0.5, and FRIGATE adds pitch 1.2 and volume 1.
        SoundSet set = new SoundSet(new JSONObject("{\"sounds\":[{\"file\":\"a.ogg\"},{\"file\":\"b.ogg\",\"pitch\":1.0}],"
                + "\"gun\":{\"pitch\":0.9,\"volume\":0.5,\"sounds\":[1]},\"FRIGATE\":{\"pitch\":1.2,\"volume\":1}}"));
        SoundSpec picked = set.pickSoundForKey("gun", ShipAPI.HullSize.FRIGATE);
        assertEquals("b.ogg", picked.getFile());
        // Pitches multiply: b.ogg's 1.0 times gun's 0.9 times FRIGATE's 1.2 gives 1.08; volume 0.5
        // times 1 stays 0.5.
        assertEquals(1.08f, picked.getPitch(), 1e-5f);
        assertEquals(0.5f, picked.getVolume(), 1e-5f);
        // Picking leaves the set's own b.ogg at its pitch of 1, so the overrides are not written
        // back into it.
        assertEquals(1f, set.getSounds().get(1).getPitch(), 0f);
        // An empty set has nothing to pick and returns null.
        assertNull(new SoundSet().pickSoundForKey("gun", null));
    }

    @Test
    public void musicSetPicksAnotherTrack() throws Exception {
        MusicSet set = new MusicSet("combat");
        MusicSpec one = new MusicSpec(new JSONObject("{\"source\":\"music\",\"file\":\"one.ogg\"}"));
        MusicSpec two = new MusicSpec(new JSONObject("{\"source\":\"music\",\"file\":\"two.ogg\"}"));
        set.add(one);
        // With a single track there is no other, so the same track comes back.
        assertSame(one, set.pickOtherThan(one));
        set.add(two);
        // With two tracks, the one to avoid is never picked; twenty tries make a chance pass
        // unlikely.
        for (int i = 0; i < 20; i++) assertSame(two, set.pickOtherThan(one));
    }

    @Test
    public void soundLoaderRecordsAMissingFile() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // Any file at the path will do; the loader runs on the calling thread, and a null error
        // means it was found.
        DataFolder.write(data.core, "sounds/hit.wav", "RIFF");
        SoundLoader found = new SoundLoader("sounds/hit.wav", "hit");
        found.run();
        assertNull(found.getError());
        SoundLoader missing = new SoundLoader("sounds/none.wav", "none");
        missing.run();
        // The error names the missing path.
        assertTrue(missing.getError().getMessage().contains("sounds/none.wav"));
    }

    @Test
    public void musicFilesPlayInTurnFromAStartingOffset() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // Each file holds its own letter, so the first byte read tells which file an opener
        // opened.
        for (String f : new String[] {"a", "b", "c"}) DataFolder.write(data.core, "music/" + f + ".ogg", f);
        MusicSpec spec = new MusicSpec(new JSONObject("{\"source\":\"music\",\"files\":[\"a.ogg\",\"b.ogg\",\"c.ogg\"]}"));
        MusicStream stream = spec.createStream();
        // The stream is named after the first listed file.
        assertEquals("a.ogg", stream.getName());
        String order = "";
        // Reads the first byte of each file in the order the stream will play them.
        for (StreamSources.StreamOpener opener : stream.getData()) {
            try (InputStream in = opener.open()) {
                order += (char) in.read();
            }
        }
        assertEquals(3, order.length());
        // The order may start at any file but must keep the list order around the loop, giving
        // abc, bca or cab.
        assertTrue(order, "abcab".contains(order));
    }
}
