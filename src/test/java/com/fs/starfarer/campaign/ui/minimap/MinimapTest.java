/*
 * Builds a minimap of a test sector and checks marker size and placement, the fuel range labels,
 * hover and click picking, and the fade of a hyperlane link. A second test checks that a nebula
 * system's star is drawn larger and dimmed. Fuel gets a spec and the player gets 10 units before
 * the map is built, because the range labels are read straight after construction.
 */
package com.fs.starfarer.campaign.ui.minimap;

import static org.junit.Assert.*;

import com.fs.starfarer.api.impl.campaign.procgen.StarSystemGenerator;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.ResourceSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.ui.UiLabel;

import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MinimapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads the text from the label's renderer.
	 */
	private static String text(UiLabel label) {
		return label.getRenderer().getText();
	}

	@Test
	public void minimapPlacesStarsAndTellsTheFuelRange() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		ResourceSpec fuel = new ResourceSpec("fuel", "Fuel");
		fuel.setStackSize(100);
		SpecStore.putSpec(ResourceSpec.class, "fuel", fuel);
		sector.player.getCargo().addFuel(10);
		Minimap.MinimapConfig config = new Minimap.MinimapConfig();
		config.mapScale = 20000f;
		List<CampaignPlanet> picked = new ArrayList<CampaignPlanet>();
		// picked::add collects each planet the map reports as picked; 300 by 200 is the map size
		// in pixels.
		Minimap map = new Minimap(config, picked::add, 300, 200);

		// the star of radius 500 is a third of the way from 250 to 1000: 10 + 10 / 3 across
		StarMarker marker = map.getMarkers().get(0);
		assertEquals(13.333f, marker.getSize(), 0.001f);
		// the system at (3000, -2000), 20000 units across 300 pixels
		assertEquals(150f + 45f, marker.getCenterX(), 0.001f);
		// Both axes use the same scale, 300 / 20000 = 0.015 pixels a unit, measured from the
		// centre 150, 100, so -2000 becomes 100 - 30.
		assertEquals(100f - 30f, marker.getCenterY(), 0.001f);

		List<UiLabel> labels = map.getFuelRangeInfo().getChildrenCopy();
		// a light year is 2000 / 20000 * 300 = 30 pixels; the scale bar is five of them
		assertEquals(152f, labels.get(0).getWidth(), 0.001f);
		assertEquals("fuel: 10", text(labels.get(3)));
		// one unit of fuel a light year at the least, one kept for the way back out of a system
		assertEquals("max range: 9 ly", text(labels.get(2)));
		// burn 9 at 10 a second is 90, 900 a day of 10 seconds: 0.45 light years
		assertEquals("speed: 0.5 ly/day", text(labels.get(1)));

		// a clickable map: the mouse over a star highlights it, a left click picks it
		config.clickable = true;
		AdvanceContext events = new AdvanceContext();
		// 195, 70 is the marker's centre, so both events land on it.
		events.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, 195, 70, false));
		events.add(new InputEvent(InputEvent.Type.MOUSE_DOWN, 0, 195, 70, false));
		map.processInput(events);
		assertTrue(marker.isHighlighted());
		assertEquals(java.util.Arrays.asList(sector.star), picked);
		// The picking click is consumed, so nothing beneath the map handles it as well.
		assertTrue(events.get(1).isConsumed());

		HyperlaneLink link = map.addLink(marker, marker, Color.white);
		link.activate();
		map.advance(0.125f);
		// 0.125 s brings the link to 0.5, so a full fade-in takes 0.25 s.
		assertEquals(0.5f, link.fader.getBrightness(), 0.001f);
		// once deactivated it brightens to full, then fades out and stays out
		link.deactivate();
		map.advance(0.25f);
		assertEquals(1f, link.fader.getBrightness(), 0.001f);
		map.advance(0.25f);
		map.advance(0.25f);
		assertEquals(0f, link.fader.getBrightness(), 0.001f);
		// Once fully faded out, the link reports itself inactive.
		assertFalse(link.isActive());
	}

	@Test
	public void nebulaStarIsTwiceTheScaleOverBaseAndDimmedToBrightness155() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		sector.system.setType(StarSystemGenerator.StarSystemType.NEBULA);
		((CampaignPlanet) sector.star).getSpec().setIconColor(new Color(200, 100, 50));
		StarMarker marker = new Minimap(new Minimap.MinimapConfig(), null, 300, 200).getMarkers().get(0);
		// With the default config, a nebula star comes out at size 30.
		assertEquals(30f, marker.getSize(), 0.001f);
		// The channels are scaled so the brightest becomes 155, a factor of 155 / 200 = 0.775. 100
		// gives 77.5 and 50 gives 38.75, both truncated.
		assertEquals(new Color(155, 77, 38), marker.getColor());
	}
}
