/*
 * Covers the CSV parser and the two merge paths that read a data file from the core folder and
 * every mod. loadCsvList keys its rows by given columns, and loadMergedJson folds each mod's JSON
 * onto the core's.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadingUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvKeepsQuotedFieldsAndSkipsCommentRows() throws Exception {
        // The row starting with # is dropped, and the quoted field keeps its comma, its newline
        // and its doubled quotes as one quote.
        JSONArray rows = CsvParser.parse("id,text\n#skipped,row\na,\"x, \"\"y\"\"\nz\"\nb,plain\n");
        assertEquals(2, rows.length());
        assertEquals("x, \"y\"\nz", rows.getJSONObject(0).getString("text"));
        assertEquals("plain", rows.getJSONObject(1).getString("text"));
    }

    @Test
    public void csvRowsMergeAcrossSourcesFirstSourceWins() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // The core has rows a|1 and b|1, plus a row with empty keys that the merge drops.
        DataFolder.write(data.core, "data/x.csv", "id,sub,v\na,1,core\nb,1,core\n,,empty\n");
        File mod = data.addMod("m");
        DataFolder.write(mod, "data/x.csv", "id,sub,v\na,1,mod\na,2,mod\n");

        // Rows are keyed by id and sub, and mod rows come first. The mod's a|1 replaces the core's
        // a|1, a|2 is added, and core's b comes last, giving three rows.
        JSONArray rows = LoadingUtils.loadCsvList(Arrays.asList("id", "sub"), "data/x.csv", false);
        assertEquals(3, rows.length());
        assertEquals("mod", rows.getJSONObject(0).getString("v"));
        // Each row records the path of the file it came from under ROW_SOURCE_KEY.
        assertEquals(mod.getPath() + "/data/x.csv", rows.getJSONObject(0).getString(LoadingUtils.ROW_SOURCE_KEY));
        assertEquals("b", rows.getJSONObject(2).getString("id"));
        assertEquals("core", rows.getJSONObject(2).getString("v"));

        // Two rows with the same key inside one file throw, and the message shows the key's parts
        // joined by bars.
        DataFolder.write(mod, "data/x.csv", "id,sub,v\na,1,mod\na,1,again\n");
        try {
            LoadingUtils.loadCsvList(Arrays.asList("id", "sub"), "data/x.csv", false);
            fail("a duplicate key in one source");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("Duplicate key [a | 1 | ]"));
        }
    }

    @Test
    public void jsonMergesModsOntoTheCore() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        // The # comment outside a string is stripped, while "#kept" inside a string stays.
        DataFolder.write(data.core, "data/s.json", "{\"list\":[1,2], # a comment\n \"textColor\":[1,2,3,4], \"music_x\":[\"a\"], \"n\":1, \"o\":{\"k\":\"#kept\"}}");
        File mod = data.addMod("m");
        DataFolder.write(mod, "data/s.json", "{\"list\":[\"core_clearArray\",3], \"textColor\":[5,6,7,8], \"music_x\":[\"b\"], \"n\":2, \"o\":{\"k2\":true}}");

        // Arrays in this file are replaced rather than appended, a leading core_clearArray is
        // dropped from the result, nested objects merge key by key, and "n" comes back as the
        // string "2".
        JSONObject merged = LoadingUtils.loadMergedJson("data/s.json");
        assertEquals("[3]", merged.getJSONArray("list").toString());
        assertEquals("[5,6,7,8]", merged.getJSONArray("textColor").toString());
        assertEquals("[\"b\"]", merged.getJSONArray("music_x").toString());
        assertEquals("2", merged.get("n"));
        assertEquals("#kept", merged.getJSONObject("o").getString("k"));
        assertTrue(merged.getJSONObject("o").has("k2"));

        // A mod added with data/s.json as an extra argument makes the load return that mod's file
        // alone, with no merge.
        File other = data.addMod("full", "data/s.json");
        DataFolder.write(other, "data/s.json", "{\"only\":1}");
        assertEquals("{\"only\":1}", LoadingUtils.loadMergedJson("data/s.json").toString());
    }
}
