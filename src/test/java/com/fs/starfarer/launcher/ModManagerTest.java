/*
 * Checks ModManager against a mods folder built by the test. Each subfolder with a mod info file
 * becomes a mod, fields such as name, description, total conversion and full overrides are read
 * from it, and the enabled mods file sets which mods are enabled and in what order. Saving and
 * rereading the enabled list is checked too. A second test captures what
 * LauncherBackgroundPanel.main prints to standard output.
 */
package com.fs.starfarer.launcher;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a mod folder whose info JSON has the folder name as its id, with the given fields
     * spliced in after it.
     */
    private void mod(String id, String info) throws Exception {
        File dir = folder.newFolder(id);
        Files.write(new File(dir, ModManager.MOD_INFO_FILE).toPath(), ("{\"id\":\"" + id + "\"," + info + "}").getBytes("UTF-8"));
    }

    @Test
    public void modsFolderListsModsAndKeepsTheEnabledOrder() throws Exception {
        mod("a", "\"name\":\"Alpha\",\"description\":\"first\"");
        mod("b", "\"totalConversion\":true");
        // This info text contains a "#" comment line, which the reader has to accept.
        mod("c", "\"utility\":true, # a comment\n\"fullOverrides\":[\"data/x.csv\"]");
        // A folder without an info file is not listed, so only three mods are found.
        folder.newFolder("not-a-mod");
        Files.write(new File(folder.getRoot(), ModManager.ENABLED_MODS_FILE).toPath(), "{\"enabledMods\":[\"c\",\"gone\",\"a\"]}".getBytes("UTF-8"));

        ModManager mods = new ModManager(folder.getRoot());
        mods.updateList();
        assertEquals(3, mods.getAvailableMods().size());
        // Mods are listed as a, b, c; toString gives the name when one is set.
        assertEquals("Alpha", mods.getAvailableMods().get(0).toString());
        assertEquals("first", mods.getAvailableMods().get(0).getDesc());
        assertTrue(mods.getAvailableMods().get(1).isTotalConversion());
        assertTrue(mods.getAvailableMods().get(2).getFullOverrides().contains("data/x.csv"));
        // Enabled order follows the file, c before Alpha, and "gone", which has no folder, is
        // dropped.
        assertEquals("[c, Alpha]", mods.getEnabledMods().toString());

        mods.getEnabledMods().clear();
        mods.getEnabledMods().add(mods.getAvailableMods().get(1));
        mods.getEnabledMods().add(mods.getAvailableMods().get(0));
        // Saving writes the list in its current order, so a new manager reading the same folder
        // sees b before Alpha.
        mods.saveEnabledModList();
        ModManager reread = new ModManager(folder.getRoot());
        reread.updateList();
        assertEquals("[b, Alpha]", reread.getEnabledMods().toString());
    }

    @Test
    public void launcherPanelMainPrintsVersions() {
        // System.out is swapped for a buffer and restored in finally, so later tests print
        // normally even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            LauncherBackgroundPanel.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // "\\R" splits on any line break, so the platform's line endings do not matter.
        String[] lines = out.toString().split("\\R");
        assertEquals("major: 0, minor: 9, patch: 1a, RC: 8", lines[0]);
        assertEquals("major: 0, minor: 9, patch: 1a, RC: ", lines[1]);
        assertEquals("major: 2, minor: 6, patch: , RC: ", lines[2]);
        assertEquals("major: 0, minor: 26, patch: , RC: ", lines[3]);
    }
}
