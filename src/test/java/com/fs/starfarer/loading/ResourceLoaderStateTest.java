/*
 * Runs the full loading state load and checks its side effects. It checks mod discovery from the
 * mods folder, that each loader runs once per load, and a mission variant saved by one load being
 * read back by the next.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The loading state's load, as the game's start runs it on its first frame. */
public class ResourceLoaderStateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh data folder is made before each test, so every load starts from the shipped files
     * alone.
     */
    private DataFolder data;

    @Before
    public void data() throws Exception {
        data = new DataFolder(folder.getRoot());
    }

    @After
    public void forgetHulls() {
        DataFolder.clearHulls();
    }

    @Test
    public void theModsEnabledInTheModsFolderLoad() throws Exception {
        String csv = new String(Files.readAllBytes(new File(data.core, "data/hulls/ship_data.csv").toPath()), "UTF-8");
        File mod = data.addMod("bigger");
        // Copies the shipped CSV and changes only courier's fleet points from 5 to 7, so the mod's
        // row is visible after the load.
        DataFolder.write(mod, "data/hulls/ship_data.csv", csv.replace("Courier,courier,Frigate,Common,5,", "Courier,courier,Frigate,Common,7,"));
        // the loading state reads the mods folder, not the list a dialog left
        ModManager.getInstance().getEnabledMods().clear();
        new ResourceLoaderState().load();
        assertTrue(ModManager.getInstance().isModEnabled("bigger"));
        // 7 shows that the enabled mod's row replaced the shipped one.
        assertEquals(7, HullSpecRegistry.getSpec("courier").getFleetPoints());
    }

    @Test
    public void eachLoaderRunsOnce() throws Exception {
        // Two "once" rows, the first with two channels, give three reports when the file is read
        // once; a second read would give six.
        DataFolder.write(data.core, "data/campaign/reports.csv", "event_type,event_stage,target_rel,channels,subject,tags\n"
                + "once,start,,\"chan_a, chan_b\",A,\nonce,end,,chan_c,C,\n");
        DataFolder.write(data.core, "data/scripts/plugins/Counted.java", "package data.scripts.plugins;\npublic class Counted {}\n");
        new ResourceLoaderState().load();
        assertEquals(3, ReportLoader.getReportsOfType("once").size());
        int counted = 0;
        // Counts live instances of the compiled script; one shows the script loader ran once.
        for (Object script : ScriptStore.getScriptList(Object.class)) {
            if (script.getClass().getName().equals("data.scripts.plugins.Counted")) counted++;
        }
        assertEquals(1, counted);
    }

    @Test
    public void aSavedMissionVariantLoadsBackWithTheData() throws Exception {
        new ResourceLoaderState().load();
        // Saves the shipped courier_Hull variant as a mission variant and keeps the id it was
        // given.
        String id = HullVariantRegistry.saveMissionVariant(HullVariantRegistry.getVariant("courier_Hull"), null, 0, false).getHullVariantId();
        try {
            // Emptying the registries forces the second load to read the saved variant back from
            // disk.
            DataFolder.clearHulls();
            new ResourceLoaderState().load();
            assertEquals(VariantSource.MISSION_DESIGN, HullVariantRegistry.getVariant(id).getSource());
        } finally {
            // Removes the saved variant even if the assertion fails, so later tests load without
            // it.
            HullVariantRegistry.deleteVariant(id);
        }
    }
}
