/*
 * Checks how IntelManager delivers and orders intel, using an Intel subclass whose tier and sort
 * string are fixed when it is built and which ends when end is called. Delivery runs through a
 * sector, with a CampaignState that collects the messages; ordering is checked on a new
 * IntelManager.
 */
package com.fs.starfarer.campaign.comms.v2;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.intel.NewMessagesIntel;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.comms.MessageListEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IntelManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Intel with its own tier and sort string, that ends when told. */
    static class Intel extends BaseIntelPlugin {
        /**
         * Returned unchanged by getSortTier and getSortString; the sort string may be null.
         */
        final IntelSortTier tier;
        final String sort;
        Intel(IntelSortTier tier, String sort) { this.tier = tier; this.sort = sort; }
        public IntelSortTier getSortTier() { return tier; }
        public String getSortString() { return sort; }
        /**
         * Sets the inherited ended flag, which the manager reads on its next frame.
         */
        void end() { ended = true; }
    }

    @Test
    public void queuedIntelArrivesInRangeOfARelayWithThreeMessagesAndOneForTheRest() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CampaignState ui = new CampaignState();
        sector.engine.setCampaignUI(ui);
        IntelManager manager = sector.engine.getIntelManager();
        List<Intel> queued = new ArrayList<Intel>();
        for (int i = 0; i < 7; i++) {
            queued.add(new Intel(IntelInfoPlugin.IntelSortTier.TIER_2, null));
            manager.queueIntel(queued.get(i));
        }
        sector.run(1);
        // With no relay in range, one frame delivers nothing.
        assertEquals(0, manager.getIntel().size());

        // Tagging the star as a comm relay puts the fleet in range of one.
        sector.star.addTag("comm_relay");
        sector.run(1);
        assertEquals(queued, manager.getIntel());
        assertTrue(manager.getCommQueue().isEmpty());
        // newest first
        assertEquals(4, ui.getMessageList().getMessages().size());
        assertSame(queued.get(2), ui.getMessageList().getMessages().get(1).getIntel());
        MessageListEntry rest = (MessageListEntry) ui.getMessageList().getMessages().get(0);
        assertEquals(4, ((NewMessagesIntel) rest.getIntel()).getNumMessages());
        assertEquals(CommMessageAPI.MessageClickAction.INTEL_TAB, rest.getMessage().getAction());

        // Ended intel leaves on the next frame.
        queued.get(0).end();
        sector.run(1);
        // Six are left after the first one has ended.
        assertEquals(6, manager.getIntelCount(Intel.class, true));
    }

    @Test
    public void intelSortsByTierThenSortStringThenNewestFirst() throws Exception {
        new Sector(folder.getRoot());
        Intel old = new Intel(IntelInfoPlugin.IntelSortTier.TIER_2, null), recent = new Intel(IntelInfoPlugin.IntelSortTier.TIER_2, null);
        Intel b = new Intel(IntelInfoPlugin.IntelSortTier.TIER_2, "b"), a = new Intel(IntelInfoPlugin.IntelSortTier.TIER_2, "a");
        Intel first = new Intel(IntelInfoPlugin.IntelSortTier.TIER_0, "z");
        // The larger timestamp is the newer one.
        old.setPlayerVisibleTimestamp(1L);
        recent.setPlayerVisibleTimestamp(5L);
        List<IntelInfoPlugin> list = new ArrayList<IntelInfoPlugin>(Arrays.asList(old, recent, b, a, first));
        new IntelManager().sortIntel(list);
        // Tier 0 comes before tier 2. Within tier 2, a and b are ordered by their strings and come
        // ahead of the two with none, which are ordered newest first.
        assertEquals(Arrays.asList(first, a, b, recent, old), list);
    }
}
