/*
 * Tests the campaign event manager against a stub plugin that it creates from the class name in
 * the "raid" spec. The stub writes each probability, start, cleanup and stage-warning call into
 * one shared static list, and the tests compare that list as a string, so setup clears it and
 * builds a fresh Sector in a temporary folder. The first test raises a chance, runs the sector
 * until the event starts, then runs it on until cleanup. The second test reads the chance through
 * the spec multiplier, resets it on success, hits the one-ongoing limit, and checks that a primed
 * event is only warned of.
 */
package com.fs.starfarer.campaign.events;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.campaign.events.EventProbabilityAPI;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.CampaignEventSpec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CampaignEventsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What the plugins were asked, in order. */
    static final List<String> calls = new ArrayList<String>();

    /** An event that runs for 3 days. */
    public static class Plugin implements CampaignEventPlugin {
        String type;
        CampaignEventTarget target;
        float days;
        public void init(String eventType, CampaignEventTarget eventTarget) { type = eventType; target = eventTarget; }
        public String getEventType() { return type; }
        public CampaignEventTarget getEventTarget() { return target; }
        public void setParam(Object param) {}
        public void setProbability(float probability) { calls.add("probability " + probability); }
        public void startEvent() { calls.add("start"); }
        /**
         * Days grow by a tenth of each advance amount, so isDone turns true after 30 units have
         * been advanced in all.
         */
        public void advance(float amount) { days += amount / 10f; }
        public boolean isDone() { return days >= 3f; }
        public void cleanup() { calls.add("cleanup"); }
        public boolean allowMultipleOngoingForSameTarget() { return false; }
        /**
         * Both stage getters log themselves, so the last test can tell a "possible" warning from a
         * "likely" one.
         */
        public String getStageIdForPossible() { calls.add("possible"); return "possible"; }
        public String getStageIdForLikely() { calls.add("likely"); return "likely"; }
        public MessagePriority getWarningWhenPossiblePriority() { return null; }
        public MessagePriority getWarningWhenLikelyPriority() { return null; }
    }

    private Sector sector;
    private CampaignEventManager events;

    @Before
    public void sector() throws Exception {
        calls.clear();
        sector = new Sector(folder.getRoot());
        // The multiplier 1.5 scales every increase read back below, and maxOngoing 1 is what
        // blocks the second raid in the next test.
        SpecStore.putSpec(CampaignEventSpec.class, "raid", new CampaignEventSpec("raid",
                new JSONObject("{\"script\":\"" + Plugin.class.getName() + "\",\"probabilityMult\":1.5,\"maxOngoing\":1}")));
        events = sector.engine.getEventManager();
    }

    @Test
    public void theEngineStartsALikelyEventRunsItAndEndsIt() {
        // 0.8 × 1.5 = 1.2, which is enough for the first check to start the event.
        events.getProbability("raid", sector.star).increaseProbability(0.8f);
        // The first check comes after a day, and starts what it rolls.
        sector.run(600 * 2);
        // setProbability receives the value after the multiplier, 1.2, before the start.
        assertEquals("[probability 1.2, start]", calls.toString());
        assertEquals(1, events.getNumOngoing("raid"));
        // Once the event has started, the stored chance is back at zero.
        assertEquals(0f, events.getProbability("raid", sector.star).getProbability(), 0f);
        // Running on lets the stub reach isDone, and cleanup must then be the last call it gets.
        sector.run(600 * 3);
        assertEquals("cleanup", calls.get(calls.size() - 1));
        assertTrue(events.getOngoingEvents().isEmpty());
    }

    @Test
    public void probabilitiesReadThroughTheMultiplierTheMaximumBlocksAndPrimedOnesAreOnlyWarnedOf() {
        EventProbabilityAPI prob = events.getProbability("raid", sector.star);
        prob.increaseProbability(0.4f);
        // 0.4 × 1.5 = 0.6.
        assertEquals(0.6f, prob.getProbability(), 1e-6f);
        // A success resets the chance.
        ((EventProbability) prob).setProbabilityAfterMult(1f);
        // setProbabilityAfterMult skips the 1.5 scaling, so a chance of exactly 1 must pass the
        // check.
        assertTrue(((EventProbability) prob).checkProbability());
        assertEquals(0f, prob.getProbability(), 0f);

        // With one raid running, a sure start elsewhere is blocked and its entry dropped.
        CampaignEventPlugin running = events.startEvent(new CampaignEventTarget(sector.player), "raid", null);
        prob.increaseProbability(1f);
        sector.run(600 * 2);
        // The blocked plugin is still created and started, then cleaned up at once, so the count
        // stays at the manual raid's 1.
        assertEquals("[probability 1.0, start, cleanup]", calls.toString());
        assertEquals(1, events.getNumOngoing("raid"));
        // endEvent takes the manual raid off the count, so the priming below starts from zero
        // ongoing.
        events.endEvent(running);
        assertEquals(0, events.getNumOngoing("raid"));

        // A primed event at 0.3 is never rolled, only warned of as possible.
        calls.clear();
        CampaignEventTarget target = new CampaignEventTarget(sector.system);
        events.primeEvent(target, "raid", null);
        ((EventProbability) events.getProbability("raid", target)).setProbabilityAfterMult(0.3f);
        // Twenty days of ticks give the manager many checks, and none of them may start the event.
        sector.run(600 * 20);
        assertTrue(calls.contains("possible"));
        assertFalse(calls.contains("start") || calls.contains("likely"));
    }
}
