/*
 * Brings the game up through its real loading and campaign states over a temporary data folder,
 * then checks the shipped skills and the shipped pirate event. start registers the loading,
 * campaign and combat states with the shared AppDriver, loads, enters the campaign, and takes the
 * engine and player fleet from it. The tests then move time only through days, which advances the
 * campaign state frame by frame. One test levels an officer and reads the captained ship's speed;
 * the other waits for the event to start and end, reading each message through newestMessage.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.campaign.events.CampaignEventManager;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.ResourceLoaderState;
import com.fs.starfarer.loading.SkillSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.rpg.OfficerData;
import com.fs.starfarer.rpg.Person;
import com.fs.state.AppDriver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The shipped skills and campaign event on the game as the loading state and the campaign state
 * start it: their specs and data scripts come from the shipped data.
 */
public class ShippedSkillsAndEventsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Held as a field so that days and newestMessage reach the same state that start hands to the
     * driver.
     */
    private CampaignState campaign = new CampaignState();
    private CampaignEngine engine;
    private CampaignFleet player;

    @Before
    public void start() throws Exception {
        // The data folder points at the temporary root before any state is made or loaded.
        new DataFolder(folder.getRoot());
        ResourceLoaderState loader = new ResourceLoaderState();
        AppDriver driver = AppDriver.getInstance();
        driver.addState(loader);
        driver.addState(campaign);
        driver.addState(new CombatState());
        // All three states are registered before load runs, and the campaign is entered only after
        // it, so the engine and player fleet read below come from the loaded data.
        loader.load();
        driver.setState(CampaignState.STATE_ID);
        engine = CampaignEngine.getInstance();
        player = engine.getPlayerFleet();
        // no pirates to meet while the days go by
        engine.getCurrentLocation().removeEntity(engine.getCurrentLocation().getFleets().get(1));
    }

    /**
     * A game day is 600 frames of 1/60 second, ten seconds of campaign time, so days(10) runs 6000
     * frames; a fractional count rounds up, since the loop compares against days * 600.
     */
    private void days(float days) {
        for (int i = 0; i < days * 600; i++) campaign.advance(1f / 60f);
    }

    private String newestMessage() {
        // Index 0 is the newest entry, and its intel's sort string is the text the tests compare.
        return campaign.getMessageList().getMessages().get(0).getIntel().getSortString();
    }

    @Test
    public void anOfficerLevelsUpWithAShippedSkillThatSpeedsUpTheShipItCaptains() {
        // The shipped data has combat as its first aptitude and exactly three skills, compared as
        // sets so that their order does not matter.
        assertEquals("combat", SpecStore.getAptitudeSpecs().get(0).getId());
        List<String> skills = SpecStore.getSpecIds(SkillSpec.class);
        assertEquals(new HashSet<String>(Arrays.asList("helmsmanship", "navigation", "officer_management")), new HashSet<String>(skills));
        FleetMember member = (FleetMember) player.getFleetData().getMembersListCopy().get(0);
        Person person = new Person("steady");
        player.getFleetData().addOfficer(person);
        member.setCaptain(person);
        OfficerData officer = player.getFleetData().getOfficerData(person);
        // The speed is read before any skill is learned, so the gain can be measured against it.
        float speed = member.getStats().getMaxSpeed().getModifiedValue();

        // Two of the three skills are offered; when the ship skill is not, it is at the next level.
        officer.addXP(1000);
        assertTrue(skills.containsAll(officer.getSkillPicks()));
        if (!officer.getSkillPicks().contains("helmsmanship")) {
            // Spending the level on another offered skill and adding 2000 XP reaches the next
            // level, where helmsmanship is expected among the picks.
            officer.levelUp(officer.getSkillPicks().get(0));
            officer.addXP(2000);
        }
        assertEquals(2, officer.getSkillPicks().size());
        officer.levelUp("helmsmanship");
        assertEquals(1f, person.getStats().getSkillLevel("helmsmanship"), 0f);
        // Marking the fleet data and syncing it reapplies the captain's skills to the ship's
        // stats.
        player.getFleetData().setSyncNeeded();
        player.getFleetData().syncIfNeeded();
        // Helmsmanship at level 1 multiplies max speed by 1.15, so 100 becomes 115, within 0.01.
        assertEquals(speed * 1.15f, member.getStats().getMaxSpeed().getModifiedValue(), 0.01f);
    }

    @Test
    public void theShippedEventStartsWhenLikelyOrPrimedAndIsOverAfterTenDays() {
        CampaignEventManager events = engine.getEventManager();
        // Raising the probability for corvus_b by 1 makes the event start; the loop checks once a
        // day for at most 20 days and stops on the first day that has an ongoing event.
        events.getProbability("pirate_activity", engine.getCurrentLocation().getEntityById("corvus_b")).increaseProbability(1f);
        for (int day = 0; day < 20 && events.getNumOngoing("pirate_activity") == 0; day++) days(1);
        assertEquals(1, events.getNumOngoing("pirate_activity"));
        assertEquals("Pirates have been sighted near Corvus B", newestMessage());
        // a message is shown for ten seconds, a day, so the end is awaited frame by frame
        for (int i = 0; i < 10 * 600 && !events.getOngoingEvents().isEmpty(); i++) campaign.advance(1f / 60f);
        assertTrue(events.getOngoingEvents().isEmpty());
        assertEquals("The pirates near Corvus B have moved on", newestMessage());

        // A primed event waits to be started.
        CampaignEventPlugin primed = events.primeEvent(new CampaignEventTarget(engine.getCurrentLocation()), "pirate_activity", null);
        // The primed event does not start by itself: ten days pass with nothing ongoing, then
        // startEvent begins it, and it is over after another ten days.
        days(10);
        assertTrue(events.getOngoingEvents().isEmpty());
        events.startEvent(primed);
        assertEquals(1, events.getNumOngoing("pirate_activity"));
        days(10);
        assertTrue(events.getOngoingEvents().isEmpty());
    }
}
