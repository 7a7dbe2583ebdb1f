/*
 * Checks the engine glow that the fleet view keeps for each member. Two engine slots are added to
 * the first member's hull spec, the fleet's velocity is changed, and the view is advanced one step
 * each time. The test expects the glow to flag acceleration while speed rises and clear the flag
 * when it drops, and it expects both nozzles to merge into one cluster.
 */
package com.fs.starfarer.campaign.fleet;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.specs.EngineSlot2;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.SlotNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class EngineGlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void glowBurnsWhileTheFleetSpeedsUpAndAveragesItsNozzles() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        CampaignFleet fleet = sector.player;
        HullSpec hull = ((FleetMember) fleet.getFleetData().getMembersListCopy().get(0)).getHullSpec();
        // The two slots share the same x and style and differ only in y (0 and 8) and width (2 and
        // 6), which gives the cluster figures checked at the end.
        hull.addEngineSlot(new EngineSlot2(new SlotNode("ES0", new Vector2f(-10, 0)), EngineSlot2.EngineStyle.MIDLINE, 2, 10, 180));
        hull.addEngineSlot(new EngineSlot2(new SlotNode("ES1", new Vector2f(-10, 8)), EngineSlot2.EngineStyle.MIDLINE, 6, 10, 180));

        fleet.getVelocity().set(50, 0);
        // The view must be advanced once before any member view or glow exists to read.
        fleet.getFleetView().advance(1f);
        CampaignFleetMemberView view = fleet.getFleetView().getViews().iterator().next();
        CampaignShipEngineGlow glow = view.getEngineGlow();
        assertTrue(glow.isAccelerating());
        // Speeding up takes the acceleration fader to full brightness in a single step.
        assertEquals(1f, glow.getAccelFader().getBrightness(), 1e-6f);

        // Dropping from 50 to 20 counts as slowing down, so the next advance clears the flag.
        fleet.getVelocity().set(20, 0);
        fleet.getFleetView().advance(1f);
        assertFalse(glow.isAccelerating());

        // Widths 2 and 6 at y 0 and 8: (0 * 2 + 8 * 6) / 8 = 6; the widest slot's width.
        CampaignShipEngineGlow.SlotData cluster = glow.getClusters().get(0);
        // Nozzles this close merge into a single cluster instead of one each.
        assertEquals(1, glow.getClusters().size());
        assertEquals(6f, cluster.offset.y, 1e-6f);
        assertEquals(6f, cluster.width, 1e-6f);
    }
}
