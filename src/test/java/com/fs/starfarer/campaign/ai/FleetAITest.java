/*
 * Drives the modular fleet AI inside a running sector where pirates and independents are hostile.
 * spawn builds a fleet of a faction and places it by the star. Each test then works through
 * ModularFleetAI: it either gives assignments and runs frames (600 to a day), or calls the
 * encounter, pursuit, navigation and battle-join decisions directly. hostilities builds a proxy
 * encounter context for the pursuit checks.
 */
package com.fs.starfarer.campaign.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.FleetEncounterContextPlugin;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.EncounterOption;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.PursuitOption;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.fleet.Battle;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.prototype.Utils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.util.vector.Vector2f;

public class FleetAITest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sector sector;

    @Before
    public void sector() throws Exception {
        sector = new Sector(folder.getRoot());
        // A relation of -1 makes the two factions hostile, which the encounter, pursuit and battle
        // checks depend on.
        sector.engine.getFactionManager().getRelation("pirates", "independent").setValue(-1f);
    }

    private CampaignFleet spawn(String faction, int ships, float x, float y) {
        CampaignFleet fleet = sector.fleet(faction, ships);
        sector.system.spawnFleet(sector.star, x, y, fleet);
        return fleet;
    }

    @Test
    public void aFleetJumpsThroughHyperspaceToAPlanetInAnotherSystemAndDespawnsThere() {
        StarSystem other = (StarSystem) sector.engine.createStarSystem("Askonia");
        PlanetAPI sun = other.initStar("askonia", "star_yellow", 500, 6000, -2000, 300);
        PlanetAPI planet = other.addPlanet("askonia_b", sun, "Askonia B", "barren", 0, 100, 1500, 100);
        // Jump points in both systems give the fleet a route through hyperspace.
        sector.system.autogenerateHyperspaceJumpPoints(true, true);
        other.autogenerateHyperspaceJumpPoints(true, true);
        CampaignFleet pirates = spawn("pirates", 3, 1000, 0);
        final List<String> runs = new ArrayList<String>();
        ((ModularFleetAI) pirates.getAI()).addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, planet, 100, "raiding", false,
                () -> runs.add("start"), () -> runs.add("done"));

        // The assignment has 100 days; within the first 60 frames its start callback has run and
        // its done callback has not.
        sector.run(60);
        assertEquals("[start]", runs.toString());
        List<Object> seen = new ArrayList<Object>();
        // Runs a tenth of a day at a time, for at most 400 tenths, until the fleet expires, and
        // records each location in the order it first appears.
        for (int tenth = 0; tenth < 400 && !pirates.isExpired(); tenth++) {
            sector.run(60);
            if (!seen.contains(pirates.getContainingLocation())) seen.add(pirates.getContainingLocation());
        }
        // The fleet goes from its own system through hyperspace into the other one, and it stops
        // within 200 of the planet by the time done has run.
        assertEquals(Arrays.asList(sector.system, sector.engine.getHyperspace(), other), seen);
        assertTrue(Utils.getDistance(pirates.getLocation(), planet.getLocation()) < 200f);
        assertEquals("[start, done]", runs.toString());
        // One more day on, it is no longer among the other system's fleets.
        sector.run(600);
        assertFalse(other.getFleets().contains(pirates));
    }

    @Test
    public void aPatrolCirclesItsPlanetThenOrbitsItWhileTheLeftoverDaysCarryOver() {
        PlanetAPI planet = sector.system.addPlanet("b", sector.star, "B", "barren", 0, 100, 2000, 100);
        // The fleet starts 200 from a planet on a 2000 orbit, so it arrives early in the first
        // day.
        CampaignFleet pirates = spawn("pirates", 3, 2000, 200);
        ModularFleetAI ai = (ModularFleetAI) pirates.getAI();
        ai.addAssignment(FleetAssignment.GO_TO_LOCATION, planet, 3, null, true, null, null);
        ai.addAssignment(FleetAssignment.PATROL_SYSTEM, planet, 5, null);
        ai.addAssignment(FleetAssignment.ORBIT_PASSIVE, planet, 10, null);
        sector.run(600);
        // Arrived early in the first day: the days it had left are added to the patrol's 5.
        assertSame(FleetAssignment.PATROL_SYSTEM, ai.getCurrentAssignmentType());
        // GO_TO_LOCATION had 3 days, and arriving in under half a day leaves more than 2.5 of
        // them, so the patrol's 5 grows to between 7.5 and 8.
        float max = ((CampaignFleetAI.FleetAssignmentData) ai.getCurrentAssignment()).maxDurationInDays;
        assertTrue(max > 7.5f && max < 8f);
        float angle = Utils.getAngle(planet.getLocation(), pirates.getLocation());
        // turned keeps the widest angle through which the fleet has moved around the planet,
        // measured from its bearing when the patrol began, over five daily samples.
        float turned = 0f;
        for (int day = 0; day < 5; day++) {
            sector.run(600);
            float dist = Utils.getDistance(planet.getLocation(), pirates.getLocation());
            // Fleet radius plus 200..700 plus the planet's radius, give or take a step.
            assertTrue(dist > 250f && dist < 1000f);
            turned = Math.max(turned, Math.abs(Utils.getAngleDiff(angle, Utils.getAngle(planet.getLocation(), pirates.getLocation()))));
        }
        assertTrue(turned > 10f);
        // Three more days make nine in all, past the patrol's end near eight, so the orbit
        // assignment is current.
        sector.run(1800);
        assertSame(FleetAssignment.ORBIT_PASSIVE, ai.getCurrentAssignmentType());
        assertSame(planet, pirates.getOrbitFocus());
    }

    /** An encounter under way, where pursuit and harrying are open. */
    private static FleetEncounterContextPlugin hostilities() {
        // The proxy answers three methods and returns null for every other one, so any other
        // method with a primitive return type would throw a NullPointerException when the null is
        // unboxed.
        return (FleetEncounterContextPlugin) Proxy.newProxyInstance(FleetAITest.class.getClassLoader(),
                new Class<?>[] {FleetEncounterContextPlugin.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isEngagedInHostilities")) return true;
                    if (method.getName().equals("getPursuitAvailability")) return FleetEncounterContextPlugin.PursueAvailability.AVAILABLE;
                    if (method.getName().equals("getDisengageHarryAvailability")) return FleetEncounterContextPlugin.DisengageHarryAvailability.AVAILABLE;
                    return null;
                });
    }

    @Test
    public void encounterAndPursuitFollowTheStrengthRatio() {
        // The fleets are 3000 or more apart; the decisions are asked for directly and are not
        // reached by moving.
        CampaignFleet six = spawn("pirates", 6, 0, 3000), three = spawn("pirates", 3, 0, -3000), two = spawn("pirates", 2, 3000, 0);
        CampaignFleet four = spawn("independent", 4, -3000, 0), five = spawn("independent", 5, -3000, 3000);
        // With a frigate counted as 20, 120 against 80 engages and 40 against 100 disengages.
        assertEquals(EncounterOption.ENGAGE, ((ModularFleetAI) six.getAI()).pickEncounterOption(null, four));
        // 60 against 100 holds.
        assertEquals(EncounterOption.HOLD, ((ModularFleetAI) three.getAI()).pickEncounterOption(null, five));
        assertEquals(EncounterOption.DISENGAGE, ((ModularFleetAI) two.getAI()).pickEncounterOption(null, five));
        // A small player fleet is engaged where another would be held against.
        for (int i = 0; i < 2; i++) {
            // The player fleet grows by two test frigates before the three pirates weigh it.
            sector.player.getFleetData().addFleetMember((FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
        assertEquals(EncounterOption.ENGAGE, ((ModularFleetAI) three.getAI()).pickEncounterOption(null, sector.player));

        // A weaker fleet only harries; a stronger one pursues, but harries the player, whose
        // weakest ship is within 30 of its strongest.
        assertEquals(PursuitOption.HARRY, ((ModularFleetAI) three.getAI()).pickPursuitOption(hostilities(), five));
        assertEquals(PursuitOption.PURSUE, ((ModularFleetAI) six.getAI()).pickPursuitOption(hostilities(), four));
        assertEquals(PursuitOption.HARRY, ((ModularFleetAI) six.getAI()).pickPursuitOption(hostilities(), sector.player));
    }

    @Test
    public void navigationPushesAwayFromAvoidedEntitiesByTheirWeight() {
        CampaignFleet pirates = spawn("pirates", 3, 0, 0);
        PlanetAPI planet = sector.system.addPlanet("b", sector.star, "B", "barren", 0, 100, 2000, 100);
        NavigationModule nav = (NavigationModule) ((ModularFleetAI) pirates.getAI()).getNavModule();
        Vector2f at = pirates.getLocation();
        // The destination lies 1000 along +x, which is a heading of 0 when nothing is avoided.
        nav.setDestination(new Vector2f(at.x + 1000, at.y));
        // 300 away within 100..500 weighs 1.5 against the pull of 1 to the destination.
        planet.getLocation().set(at.x, at.y + 300);
        nav.avoidEntity(planet, 100, 500, 1);
        nav.advance(0.01f);
        // A pull of (1, 0) plus a push of (0, -1.5) points at atan2(-1.5, 1), about -56.3 degrees,
        // which is reported as about 303.7 in the 0 to 360 range.
        assertEquals(Math.toDegrees(Math.atan2(-1.5, 1)) + 360, nav.getCalculatedHeading(), 0.1);
        // 1000 past the minimum range, the push is dropped.
        planet.getLocation().set(at.x, at.y + 1101);
        nav.avoidEntity(planet, 100, 2000, 1);
        nav.advance(0.01f);
        assertEquals(0, nav.getCalculatedHeading(), 0.1);
    }

    @Test
    public void aFleetJoinsABattleWhenItsSideWithItReachesTwoThirdsOfTheEnemy() {
        // In frigates of 5 points: 40 joining 60 against 120.
        CampaignFleet ally = spawn("pirates", 12, 0, 3000), enemy = spawn("independent", 24, 0, 3100);
        CampaignFleet joining = spawn("pirates", 4, 100, 3000);
        Battle battle = new Battle(ally, enemy);
        // 20 + 60 is short of 0.67 of 120.
        assertFalse(joining.getAI().wantsToJoin(battle, false));
        for (int i = 0; i < 4; i++) {
            joining.getFleetData().addFleetMember((FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
        }
        // With 8 frigates the joining fleet brings 40, and 40 + 60 = 100 clears 80.4.
        assertTrue(joining.getAI().wantsToJoin(battle, false));
    }
}
