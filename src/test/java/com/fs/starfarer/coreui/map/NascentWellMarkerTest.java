/*
 * Checks the map marker for a nascent gravity well: it is 600 times the map's factor across,
 * doubled on radar, and magenta. With factor 0.1 that is 60 across, radius 30, and on radar 120
 * across, radius 60; the DataFolder mounts game data first so the marker's sprite can load.
 */
package com.fs.starfarer.coreui.map;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.NascentGravityWell;
import com.fs.starfarer.loading.DataFolder;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NascentWellMarkerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void markerIsSixHundredTimesTheFactorAcrossAndTwiceThatOnRadar() throws Exception {
		new DataFolder(folder.getRoot());
		NascentGravityWell well = new NascentGravityWell(null, 100);
		NascentWellMarker marker = new NascentWellMarker(new SystemMap(0.1f, false), well);
		assertEquals(30f, marker.getRadius(), 0.001f);
		assertEquals(new Color(255, 0, 255), marker.getSprite().getColor());
		assertEquals(60f, new NascentWellMarker(new SystemMap(0.1f, true), well).getRadius(), 0.001f);
	}
}
