/*
 * Checks the JSONUtils helpers that read colors, vectors and enums from JSON. It also checks the
 * pair of calls that write named fields of an object to a string and read them back into another
 * instance.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;

import java.awt.Color;
import java.util.EnumSet;

import org.json.JSONObject;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class JSONUtilsTest {

    /**
     * The fields are transient, yet serializeFields still writes them, because it goes by the
     * field names it is given.
     */
    static class Saved {
        transient float f;
        transient Color c;
        transient boolean b;
        transient String s;
    }

    @Test
    public void readsColorsVectorsAndEnums() throws Exception {
        // "v" holds three x,y pairs; index 2 picks the third pair, so the result is (5, 6).
        JSONObject json = new JSONObject("{\"c\":[1,2,3,4], \"v\":[0,0,0,0,5,6], \"e\":\"LARGE\"}");
        assertEquals(new Color(1, 2, 3, 4), JSONUtils.getColor(json, "c"));
        assertEquals(Color.white, JSONUtils.getColor(json, "missing"));
        assertEquals(new Vector2f(5, 6), JSONUtils.getVector2fAt(json, "v", 2));
        // The blank item between the commas is skipped rather than failing the enum lookup.
        assertEquals(EnumSet.of(WeaponSize.SMALL, WeaponSize.LARGE), JSONUtils.parseEnumSet("SMALL, ,LARGE", WeaponSize.class));
        assertEquals(WeaponSize.LARGE, JSONUtils.getEnumValue(json, "e", WeaponSize.class, WeaponSize.SMALL));
        assertEquals(WeaponSize.SMALL, JSONUtils.getEnumValue(json, "none", WeaponSize.class, WeaponSize.SMALL));
    }

    @Test
    public void transientFieldsSurviveSaveAndRestore() {
        Saved saved = new Saved();
        saved.f = 2.5f;
        saved.c = new Color(9, 8, 7, 6);
        saved.s = "x";
        String data = JSONUtils.serializeFields(saved, Saved.class, "f", "c", "b", "s");

        Saved restored = new Saved();
        // b starts true here, so the false read back shows that every named field is written,
        // defaults included.
        restored.b = true;
        JSONUtils.deserializeFields(restored, Saved.class, data, "f", "c", "b", "s");
        assertEquals(2.5f, restored.f, 0f);
        assertEquals(saved.c, restored.c);
        assertFalse(restored.b);
        assertEquals("x", restored.s);
        // When every named field holds its default (false, null), nothing is serialized and the
        // result is null.
        assertNull(JSONUtils.serializeFields(new Saved(), Saved.class, "b", "s"));
    }
}
