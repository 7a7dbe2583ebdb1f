/*
 * Checks CommsIntelPlugin both through the sector's IntelManager and by itself. One test queues a
 * plugin of each of three types, runs one frame, and reads the manager's sorted intel and the New
 * tag as campaign seconds pass. The other presses buttons on a mission, with a small IntelUIAPI
 * that records each redraw.
 */
package com.fs.starfarer.campaign.comms.v2;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.comms.v2.CommsIntelPlugin.IntelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommsIntelPluginTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queuedMockIntelShowsSortedByTierAndIsNewForFiveDays() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        IntelManager manager = sector.engine.getIntelManager();
        CommsIntelPlugin log = new CommsIntelPlugin(IntelType.LOG_ENTRY);
        CommsIntelPlugin decay = new CommsIntelPlugin(IntelType.SECTOR_DECAY);
        CommsIntelPlugin kanta = new CommsIntelPlugin(IntelType.STORY_KANTA);
        manager.queueIntel(log);
        manager.queueIntel(decay);
        manager.queueIntel(kanta);
        // One frame moves all three from the comm queue into the manager's intel.
        sector.run(1);

        List<IntelInfoPlugin> shown = new ArrayList<IntelInfoPlugin>(manager.getIntel());
        manager.sortIntel(shown);
        assertEquals(Arrays.asList(decay, kanta, log), shown);
        assertTrue(manager.getCommQueue().isEmpty());
        assertTrue(kanta.getIntelTags(null).containsAll(Arrays.asList("New", "Story", "pirates")));

        // A day is 10 seconds: new until just before 5 days have passed.
        for (int i = 0; i < 49; i++) sector.engine.advance(1f, null);
        assertTrue(decay.isNew());
        sector.engine.advance(1.1f, null);
        assertFalse(decay.isNew());
        assertFalse(kanta.getIntelTags(null).contains("New"));
    }

    @Test
    public void confirmedAcceptAndAbandonToggleTheMissionAndRedrawIt() throws Exception {
        // The sector is made so that the engine exists for the plugin.
        new Sector(folder.getRoot());
        CommsIntelPlugin mission = new CommsIntelPlugin(IntelType.ANALYZE_MISSON);
        final List<IntelInfoPlugin> redrawn = new ArrayList<IntelInfoPlugin>();
        IntelUIAPI ui = new IntelUIAPI() {
            public void updateUIForItem(IntelInfoPlugin plugin) {
                redrawn.add(plugin);
            }
        };
        mission.buttonPressConfirmed("Accept", ui);
        assertTrue(mission.accepted);
        mission.buttonPressCancelled("Abandon", ui);
        // A cancelled press leaves the mission as it was.
        assertTrue(mission.accepted);
        mission.buttonPressConfirmed("Abandon", ui);
        assertFalse(mission.accepted);
        mission.buttonPressConfirmed("Other", ui);
        // Only the two confirmed presses that changed the mission redrew it; the unknown "Other"
        // button did not.
        assertEquals(Arrays.asList(mission, mission), redrawn);
    }
}
