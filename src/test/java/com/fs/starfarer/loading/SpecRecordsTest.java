/*
 * Checks planet spec diffs, the weapon registry and art layer cloning. A planet diff is made
 * against the base spec stored under the same id and holds only the fields that differ. Replaying
 * the diff onto a fresh spec reproduces the changes.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.loading.specs.ArtLayerSpec;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.PlanetSpec;

import java.awt.Color;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpecRecordsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void planetDiffRecordsOnlyChangedFieldsAndRestoresThem() throws Exception {
        new DataFolder(folder.getRoot());
        JSONObject json = new JSONObject("{\"texture\":\"t.png\",\"icon\":\"i.png\",\"tilt\":5}");
        // The stored spec is the base that createDiff compares against, so it must be put in the
        // store before the diff is made.
        SpecStore.putSpec(PlanetSpec.class, "rock", new PlanetSpec("rock", json));
        PlanetSpec changed = new PlanetSpec("rock", json);
        changed.tilt = 10f;
        changed.planetColor = Color.red;

        PlanetSpec.PlanetSpecDiff diff = PlanetSpec.createDiff("rock", changed);
        // Only tilt and planetColor were changed, so the diff holds two entries, and the unchanged
        // texture and icon stay out.
        assertEquals(2, diff.data.size());

        PlanetSpec restored = new PlanetSpec("rock", json);
        PlanetSpec.updateFromDiff(restored, diff);
        assertEquals(10f, restored.tilt, 0f);
        assertEquals(Color.red, restored.planetColor);
    }

    @Test
    public void registriesAndCopies() {
        // The registry is static, so it is emptied before anything is added.
        SpecRegistry.clearAll();
        BeamWeaponSpec beam = new BeamWeaponSpec("beam");
        SpecRegistry.addWeaponSpec("beam", beam);
        assertSame(beam, SpecRegistry.getBeamWeaponSpec("beam"));
        assertNull(SpecRegistry.findWeaponSpec("none"));
        try {
            // Adding the same id a second time is expected to throw a RuntimeException.
            SpecRegistry.addWeaponSpec("beam", beam);
            fail("a duplicate id");
        } catch (RuntimeException expected) {
        }

        VisualBounds bounds = new VisualBounds();
        bounds.addSegment(0, 0, 10, 0);
        ArtLayerSpec art = new ArtLayerSpec("hull", 1, 2, 3, 4, 5, bounds);
        ArtLayerSpec copy = art.clone();
        // Moving a segment end on the clone must leave the original's at 10, so the clone must
        // hold its own segment points.
        copy.getEffect().origSegments.get(0).p2.x = 99;
        assertEquals(10f, art.getEffect().origSegments.get(0).p2.x, 0f);
    }
}
