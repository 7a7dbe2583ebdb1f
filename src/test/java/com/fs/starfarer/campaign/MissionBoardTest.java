/*
 * Shows the engine giving a mission time while it is on the board and none once it is removed. A
 * stub mission sums the time it receives and records its cleanup, so the test can read both after
 * runs of Sector frames.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CampaignMissionPlugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MissionBoardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Has the fixed id m1; advanced sums every amount given, and cleanedUp marks removal.
     */
    static class Mission implements CampaignMissionPlugin {
        float advanced;
        boolean cleanedUp;
        public String getId() { return "m1"; }
        public void advance(float amount) { advanced += amount; }
        public void cleanup() { cleanedUp = true; }
    }

    @Test
    public void theEngineAdvancesTheMissionsOnItsBoardUntilOneIsRemoved() throws Exception {
        Sector sector = new Sector(folder.getRoot());
        MissionBoard board = sector.engine.getMissionBoard();
        Mission mission = new Mission();
        board.makeAvailableAt(mission, sector.star);
        // Offering the mission at the same entity twice keeps one place.
        board.makeAvailableAt(mission, sector.star);
        assertEquals(1, board.getDataForMission("m1").getAvailableAt().size());

        sector.run(60);
        // 60 frames of 1/60 second add up to 1.
        assertEquals(1f, mission.advanced, 0.01f);

        // Removal with the flag set calls cleanup and drops the board's data for m1.
        board.removeMission("m1", true);
        assertTrue(mission.cleanedUp);
        assertNull(board.getDataForMission("m1"));
        sector.run(60);
        // Still 1, because the removed mission gets no more time.
        assertEquals(1f, mission.advanced, 0.01f);
    }
}
