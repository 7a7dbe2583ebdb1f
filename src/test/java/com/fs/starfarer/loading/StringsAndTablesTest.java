/*
 * Writes small strings, tooltips, tips and sector files into the temporary core folder, loads them
 * through SpecStore, and reads them back through StarfarerStrings, Tips and StarSystemLocations.
 * Two JSON-backed tables are then checked directly. The files must be written before loadSpecs,
 * because that call reads them.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.title.Tips;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class StringsAndTablesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stringsTooltipsTipsAndTablesLoad() throws Exception {
        DataFolder data = new DataFolder(folder.getRoot());
        DataFolder.write(data.core, "data/strings/tooltips.json", "{\"ui\":{\"a\":{\"title\":\"\",\"body\":\"B\"},\"b\":\"plain\"}}");
        DataFolder.write(data.core, "data/strings/strings.json", "{\"top\":\"T\",\"cat\":{\"k\":\"V\"}}");
        DataFolder.write(data.core, "data/strings/tips.json", "{\"tips\":[\"one\",\"two\"]}");
        DataFolder.write(data.core, "data/world/sector.json", "{\"starSystemLocations\":{\"s\":[1.5,-2]}}");

        SpecStore.loadSpecs(null);
        StarfarerStrings.TooltipText entry = StarfarerStrings.getTextEntry("ui", "a");
        assertNull(entry.title);
        assertEquals("B", entry.body);
        // A tooltip given as a bare string, not an object, becomes the body.
        assertEquals("plain", StarfarerStrings.getTextEntry("ui", "b").body);
        assertEquals("T", StarfarerStrings.getString2("top"));
        assertEquals("V", StarfarerStrings.getString("cat", "k"));
        // A missing key in a known category is expected to yield a placeholder text that names the
        // key, not null.
        assertEquals("Missing string: [x]", StarfarerStrings.getString("cat", "x"));
        assertEquals(2, Tips.getTips().size());

        StarSystemLocations.load("data/world/sector.json");
        // The JSON array [1.5, -2] becomes the location vector, and an unknown id gives null.
        assertEquals(new Vector2f(1.5f, -2f), StarSystemLocations.getLocation("s"));
        assertNull(StarSystemLocations.getLocation("none"));

        // Each table is built straight from JSON and read by key, with no data folder involved.
        assertEquals("x", new StringTable(new JSONObject("{\"id\":\"x\"}")).get("id"));
        RankPostTable table = new RankPostTable(new JSONObject("{\"ranks\":{\"r\":{\"name\":\"Captain\"}},\"posts\":{\"p\":{\"name\":\"Pilot\"}}}"));
        assertEquals("Captain", table.getRank("r"));
        assertEquals("Pilot", table.getPost("p"));
    }
}
