/*
 * Measures how far entities and fleets can detect one another and what they see at each distance.
 * The first test sets profiles, strengths and range modifiers directly on two planets, then reads
 * the range and the visibility levels. The second gives the frigate hull sensor values and places
 * a pirate fleet at two distances from the player. It then watches the detection reports and
 * contact markers across frames.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;
import com.fs.starfarer.api.campaign.listeners.EntityDetectionListener;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SensorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Sector sector;

	@Before
	public void sector() throws Exception {
		sector = new Sector(folder.getRoot());
	}

	@Test
	public void sensorsReachProfilePlusStrengthWithModsAndSeeEdgeToEdge() {
		BaseCampaignEntity seen = (BaseCampaignEntity) sector.system.addPlanet("seen", sector.star, "Seen", "barren", 0, 100, 2000, 100);
		BaseCampaignEntity eye = (BaseCampaignEntity) sector.system.addPlanet("eye", sector.star, "Eye", "barren", 0, 50, 2500, 100);
		seen.setSensorProfile(300f);
		eye.setSensorStrength(500f);
		// Profile 300 + strength 500.
		assertEquals(800f, BaseCampaignEntity.getMaxSensorRangeToDetect(eye, seen), 1e-3f);
		seen.getDetectedRangeMod().modifyPercent("t", 10f);
		eye.getSensorRangeMod().modifyPercent("t", 15f);
		// Both percents apply to the 800 together: 800 × 1.25 = 1000.
		assertEquals(1000f, BaseCampaignEntity.getMaxSensorRangeToDetect(eye, seen), 1e-3f);
		eye.getSensorRangeMod().modifyFlat("t", 50f);
		// The flat 50 is added after the percents, giving 1050.
		assertEquals(1050f, BaseCampaignEntity.getMaxSensorRangeToDetect(eye, seen), 1e-3f);
		seen.getDetectedRangeMod().modifyMult("t", 0.8f);
		// The multiplier applies last: 1050 × 0.8 = 840.
		assertEquals(840f, BaseCampaignEntity.getMaxSensorRangeToDetect(eye, seen), 1e-3f);

		// Centers 500 apart, radii 100 and 50: 350 edge to edge, within the half range (420) where
		// an entity other than a fleet shows all it is.
		seen.setLocation(0, 0);
		eye.setLocation(500, 0);
		assertTrue(seen.isVisibleToSensorsOf(eye));
		assertEquals(VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS, seen.getVisibilityLevelTo(eye));
		// 500 edge to edge is past 420 but within 840, so the entity shows only as a contact.
		eye.setLocation(650, 0);
		assertEquals(VisibilityLevel.SENSOR_CONTACT, seen.getVisibilityLevelTo(eye));
		// 850 edge to edge is beyond 840.
		eye.setLocation(1000, 0);
		assertFalse(seen.isVisibleToSensorsOf(eye));
		assertEquals(VisibilityLevel.NONE, seen.getVisibilityLevelTo(eye));
		// Both transponders on stretch the range by half, and all is seen within it.
		seen.setTransponderOn(true);
		eye.setTransponderOn(true);
		// 840 × 1.5 = 1260, and 850 lies inside it.
		assertEquals(VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS, seen.getVisibilityLevelTo(eye));
	}

	@Test
	public void aFleetAtTheEdgeOfThePlayersSensorsShowsMarkersThenItsComposition() throws Exception {
		// Collects each reported level in order.
		final List<VisibilityLevel> reports = new ArrayList<VisibilityLevel>();
		((ListenerManager) sector.engine.getListenerManager()).addListener(new EntityDetectionListener() {
			public void reportDetectedEntity(com.fs.starfarer.api.campaign.SectorEntityToken entity, VisibilityLevel level) {
				reports.add(level);
			}
		});
		sector.engine.setInNewGameAdvance(false);
		CampaignFleet player = sector.player;
		// Each frigate's hull gives profile 45 and strength 500; the player's fleet counts them again.
		HullSpec frigate = SpecStore.getSpec(HullSpec.class, "frigate");
		// Each ship's hull values reach the fleet once setSyncNeeded makes it reread its members.
		frigate.setSensorProfile(45f);
		frigate.setSensorStrength(500f);
		player.getFleetData().setSyncNeeded();
		// Without an AI, so it holds its place.
		CampaignFleet pirates = (CampaignFleet) sector.engine.createEmptyFleet("pirates", "Raiders", false);
		// One frigate and no AI, so it stays where it is placed.
		pirates.getFleetData().addFleetMember((FleetMember) sector.engine.createFleetMember(FleetMemberType.SHIP, "frigate_test"));
		sector.system.addEntity(pirates);
		// Range 545; 500 apart edge to edge, beyond the 409 where the composition is seen.
		pirates.setLocation(player.getLocation().x + player.getRadius() + pirates.getRadius() + 500f, player.getLocation().y);

		sector.run(10);
		// Ten frames give a single report, not one each frame.
		assertEquals(Arrays.asList(VisibilityLevel.SENSOR_CONTACT), reports);
		// A profile of 45 and a radius of 30 give 4 + 1 markers, added one a frame.
		assertEquals(30f, pirates.getRadius(), 1e-3f);
		// The marker list is private, so it is read by reflection; it holds 5 after 10 frames.
		Field markers = SensorContactIndicatorManager.class.getDeclaredField("sensorInds");
		markers.setAccessible(true);
		assertEquals(5, ((List<?>) markers.get(pirates.getContactIndicator())).size());

		// 350 edge to edge is inside 409 (three quarters of 545), so the composition is seen.
		pirates.setLocation(player.getLocation().x + player.getRadius() + pirates.getRadius() + 350f, player.getLocation().y);
		// Both fleets hold their place, so the distance stays at 350.
		player.setMoveDestination(player.getLocation().x, player.getLocation().y);
		pirates.setMoveDestination(pirates.getLocation().x, pirates.getLocation().y);
		sector.run(120);
		// A second report is added once the level rises.
		assertEquals(Arrays.asList(VisibilityLevel.SENSOR_CONTACT, VisibilityLevel.COMPOSITION_DETAILS), reports);
		// The markers are cleared once the composition is known.
		assertTrue(pirates.getContactIndicator().isEmpty());
		// Its circle is grey until its faction is known.
		assertEquals(new Color(125, 125, 125), pirates.getIndicator().getColor());
	}
}
