/*
 * Drives jumps, movement, contact, system generation, planet retyping and the day-based clock of
 * ring bands and progress bars, each through a fresh Sector. A listener registered in setup
 * records events as strings in calls, and jumps counts the recorded fleet-jump reports, so a test
 * can tell whether a jump has finished. Time advances either by Sector.run in frames of 1/60
 * second or by engine.advance with a chosen step. The checks then read positions, private fields
 * and listener reports.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.impl.campaign.terrain.StarCoronaTerrainPlugin;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;

import com.fs.starfarer.api.impl.campaign.procgen.PlanetGenDataSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.PlanetSpec;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Sector sector;
    private CampaignEngine engine;
    /**
     * Filled by the listener added in setup, in the order events arrive; jumps reads it.
     */
    private List<String> calls = new ArrayList<String>();

    @Before
    public void sector() throws Exception {
        sector = new Sector(folder.getRoot());
        engine = sector.engine;
        // jumps looks for entries of the form "listener reportFleetJumped" among what this
        // listener records.
        engine.addListener(CampaignEngineTest.listener("listener", calls));
    }

    private int jumps() {
        return Collections.frequency(calls, "listener reportFleetJumped");
    }

    /** A jump point placed in the system. */
    private JumpPointAPI gate(float x, float y) {
        // Created, then added to the system, then placed, so the returned point is ready as a jump
        // source.
        JumpPointAPI jp = engine.createJumpPoint("gate", "Gate");
        sector.system.addEntity(jp);
        jp.setLocation(x, y);
        return jp;
    }

    /** A spot in hyperspace, arrived at 200 to 400 from it. */
    private JumpPointAPI.JumpDestination toHyperspace() {
        JumpPointAPI.JumpDestination dest = new JumpPointAPI.JumpDestination(engine.getHyperspace().createToken(1000, 1000), "Hyperspace");
        // These two limits bound the distance check in the first jump test.
        dest.setMinDistFromToken(200);
        dest.setMaxDistFromToken(400);
        return dest;
    }

    @Test
    public void thePlayersJumpMovesFleetAndViewAndIsReportedWhenFinished() {
        JumpPointAPI.JumpDestination dest = toHyperspace();
        // 60 from the player's fleet: 10 from the edge of the point's inner half, within the fleet's radius.
        engine.doHyperspaceTransition(sector.player, gate(2060, -1000), dest);
        // The loop stops once the fleet leaves the system, or after 600 frames (10 seconds), so a
        // stuck jump fails the assertion instead of hanging.
        int frames = 0;
        while (sector.player.getContainingLocation() == sector.system && frames++ < 600) sector.run(1);
        assertSame(engine.getHyperspace(), engine.getCurrentLocation());
        // Placed on arrival; the speed it carries moves it on a little before it stops.
        float dist = Utils.getDistance(sector.player.getLocation(), dest.getDestination().getLocation());
        assertTrue(dist >= 200 && dist <= 400);
        // Arrival alone is not reported.
        assertEquals(0, jumps());
        // Another 10 seconds lets the transition finish, and the jump is reported once.
        sector.run(600);
        assertEquals(1, jumps());
        assertFalse(sector.player.isInHyperspaceTransition());
    }

    @Test
    public void aJumpAbortsWhenThePointIsNotReachedInTwoSeconds() {
        JumpPointAPI gate = gate(-5000, -2000);
        // Spawned 2000 from a gate far from the star, too far to reach within the limit.
        CampaignFleet pirates = sector.fleet("pirates", 2);
        sector.system.spawnFleet(gate, 2000, 0, pirates);
        engine.doHyperspaceTransition(pirates, gate, toHyperspace());
        // 119 frames is just under two seconds, so the jump is still pending.
        sector.run(119);
        assertTrue(pirates.isInHyperspaceTransition());
        // Two more frames pass 120, the two-second limit, and the jump is dropped: the fleet stays
        // in the system and nothing is reported.
        sector.run(2);
        assertFalse(pirates.isInHyperspaceTransition());
        assertSame(sector.system, pirates.getContainingLocation());
        assertEquals(0, jumps());
    }

    @Test
    public void entitiesMoveByOrbitThenVelocityAndFleetsInContactFight() {
        // A fleet cannot be engaged for 3 seconds after it is spawned.
        sector.run(181);
        // The run just before, 181 frames, passes the 180 that make three seconds.
        StarSystem system = sector.system;
        PlanetAPI still = system.addPlanet("still", sector.star, "Still", "barren", 0, 100, 2000, 100);
        PlanetAPI moving = system.addPlanet("moving", sector.star, "Moving", "barren", 0, 100, 2000, 100);
        // Both planets share one orbit, so only this velocity sets them apart: 50 × 0.1 s = 5
        // units.
        moving.getVelocity().set(50, 0);
        // Marked expired before the step, so advance removes it.
        SectorEntityToken gone = system.addPlanet("gone", sector.star, "Gone", "barren", 0, 100, 3000, 100);
        ((BaseCampaignEntity) gone).setExpired(true);

        CampaignFleet pirates = sector.fleet("pirates", 2);
        CampaignFleet traders = sector.fleet("independent", 1);
        // With the relation at -0.5, the two fleets fight when they meet.
        engine.getFactionManager().getRelation("pirates", "independent").setValue(-0.5f);
        system.addEntity(pirates);
        system.addEntity(traders);
        // Placed 50 apart, with pirates aimed at traders.
        pirates.setLocation(-5000, 0);
        traders.setLocation(-4950, 0);
        pirates.setInteractionTarget(traders);

        CampaignFleet raider = sector.fleet("pirates", 1);
        system.addEntity(raider);
        // 50 from the player, who targets it; contact involving the player goes to the listener as
        // an encounter.
        raider.setLocation(sector.player.getLocation().x + 50, sector.player.getLocation().y);
        sector.player.setInteractionTarget(raider);
        final List<BaseCampaignEntity> met = new ArrayList<BaseCampaignEntity>();
        // Replaces the engine listener for this test and records each entity the player meets.
        engine.setListener(new CampaignEventListener2() {
            public void startEncounterInvolvingPlayerFleet(CampaignFleet fleet, BaseCampaignEntity entity) { met.add(entity); }
            public void reportCurrentLocationChanged(LocationAPI prev, LocationAPI curr) {}
        });

        // A single step of 0.1 seconds moves entities, removes the expired one and resolves
        // contact.
        engine.advance(0.1f, null);

        assertEquals(still.getLocation().x + 5f, moving.getLocation().x, 1e-3f);
        assertNull(engine.getEntityById("gone"));
        assertNotNull(pirates.getBattle());
        assertSame(pirates.getBattle(), traders.getBattle());
        assertEquals(1, met.size());
        assertSame(raider, met.get(0));
    }

    @Test
    public void aSystemIsBuiltWithItsCoronaAndWaysToHyperspace() {
        StarSystem system = sector.system;
        // Finds the star's corona among the terrain the system created with its star.
        StarCoronaTerrainPlugin corona = null;
        for (CampaignTerrainAPI terrain : system.getTerrainCopy()) {
            if (((CampaignTerrain) terrain).getPlugin() instanceof StarCoronaTerrainPlugin) corona = (StarCoronaTerrainPlugin) ((CampaignTerrain) terrain).getPlugin();
        }
        // Star radius 500 and corona size 300.
        assertEquals(800f, corona.getParams().bandWidthInEngine, 0f);
        // The band width of 800 is 500 + 300, and the middle radius of 400 is half of it.
        assertEquals(400f, corona.getParams().middleRadius, 0f);
        system.addPlanet("b", sector.star, "B", "barren", 0, 200, 2000, 100);

        // Generates the jump points and hyperspace wells for the star and the planet just added.
        system.autogenerateHyperspaceJumpPoints(false, true);

        // A well of 30% of the planet's radius, and an edge point 2000 to 4000 past the planet.
        assertEquals(60f, system.getAutogeneratedNascentWellsInHyper().get(0).getRadius(), 1e-4f);
        // Two jump points in hyperspace; in the system, the edge point comes first in the list.
        assertEquals(2, system.getAutogeneratedJumpPointsInHyper().size());
        JumpPoint edge = system.getObjects().getList(JumpPoint.class).get(0);
        float dist = Utils.getDistance(edge.getLocation(), sector.star.getLocation());
        // The planet orbits at 2000, so 2000 to 4000 further out puts the edge point 4000 to 6000
        // from the star.
        assertTrue(dist >= 4000 && dist <= 6000);
    }

    @Test
    public void aPlanetTakesANewTypeAndRingsAndProgressBarsRunOnTheDays() throws Exception {
        SpecStore.putSpec(PlanetSpec.class, "terran", new PlanetSpec("terran", new JSONObject("{\"texture\":\"graphics/planets/barren.png\","
                + "\"icon\":\"graphics/planets/barren_icon.png\",\"cloudTexture\":\"graphics/planets/barren.png\","
                + "\"atmosphereColor\":[100,100,100,50],\"cloudColor\":[240,240,240,100]}")));
        SpecStore.putSpec(PlanetGenDataSpec.class, "terran", new PlanetGenDataSpec("terran", new Color(100, 100, 100), new Color(200, 200, 200)));
        CampaignPlanet planet = (CampaignPlanet) sector.system.addPlanet("b", sector.star, "B", "barren", 0, 100, 2000, 100);
        // The colour, tilt and pitch draws, used by changeType in this order; a fifth nextFloat
        // call would run off the array.
        final float[] draws = {0.2f, 0.6f, 0.7f, 0.5f};
        planet.changeType("terran", new Random() {
            int i;
            // Every nextDouble gives 0.5.
            public double nextDouble() { return 0.5; }
            public float nextFloat() { return draws[i++]; }
        });
        // The renderer draws with the drawn colours and angles.
        PlanetSpec spec = planet.getGraphics().getSpec();
        // Half of the way from 100 to 200 gives 150.
        assertEquals(new Color(150, 150, 150), spec.getPlanetColor());
        // A quarter of the way to the planet's colour, each keeping its own alpha.
        assertEquals(new Color(112, 112, 112, 50), spec.getAtmosphereColor());
        // Atmosphere 100 + (150 − 100)/4 = 112.5 and clouds 240 − (240 − 150)/4 = 217.5, each cut
        // down to a whole number.
        assertEquals(new Color(217, 217, 217, 100), spec.getCloudColor());
        // A coin of 0.2 turns the tilt down by 0.6 of 45; one of 0.7 raises the pitch by half of 45.
        assertEquals(-27f, spec.getTilt(), 1e-4f);
        // For tilt, 0.2 chooses down and 0.6 × 45 = 27; for pitch, 0.7 chooses up and 0.5 × 45 =
        // 22.5.
        assertEquals(22.5f, spec.getPitch(), 1e-4f);
        assertEquals("terran", planet.getTypeId());
        // The planet tag is kept across the change.
        assertTrue(planet.hasTag("planet"));
        // An unknown type leaves the planet as it was.
        planet.changeType("no_such_type", null);
        assertEquals("terran", planet.getTypeId());

        // A band around the star whose last argument, 90, is the days for a full turn.
        RingBand ring = (RingBand) sector.system.addRingBand(sector.star, "planets", "atmosphere2", 256f, 0, Color.white, 256f, 1000f, 90f);
        // A bar tied to the planet that fills over 10 days.
        CampaignProgressIndicator bar = (CampaignProgressIndicator) engine.createProgressIndicator("Survey", planet, 10f);
        sector.system.addEntity(bar);
        // The band's angle is private, so it is read by reflection before and after the run.
        java.lang.reflect.Field angle = RingBand.class.getDeclaredField("angle");
        angle.setAccessible(true);
        float start = angle.getFloat(ring);
        // Three days of ten seconds.
        for (int i = 0; i < 30; i++) engine.advance(1f, null);
        // Three of ten days gives 0.3, and the ring's angle falls by 4 × 3 = 12.
        assertEquals(0.3f, bar.getProgress(), 1e-4f);
        // 360 degrees in 90 days is 4 a day.
        assertEquals(start - 12f, angle.getFloat(ring), 1e-3f);
        // The band stays centred on the star.
        assertEquals(sector.star.getLocation(), ring.getLocation());
    }
}
