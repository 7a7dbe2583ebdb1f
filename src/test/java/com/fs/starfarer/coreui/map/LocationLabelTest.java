/*
 * Checks the text LocationLabel shows for where the player is. It shows the system's name inside a
 * star system; in hyperspace it shows a constellation within 2 light-years that has more than one
 * system, else "Hyperspace"; with no containing location it shows "Unknown". A test Sector
 * supplies the system and the player, and each step moves the player and reads the label again.
 */
package com.fs.starfarer.coreui.map;

import static org.junit.Assert.*;

import com.fs.starfarer.api.impl.campaign.procgen.Constellation;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.ui.TextPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocationLabelTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Advancing the label by 0.1 s makes it refresh before its first child text panel's text is
	 * read.
	 */
	private static String shown(LocationLabel label) {
		label.advance(0.1f);
		return label.<TextPanel>getChildrenCopy().get(0).getRenderer().getText();
	}

	@Test
	public void labelNamesTheSystemElseTheNearbyConstellationElseHyperspace() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		LocationLabel label = new LocationLabel(true);
		label.setSize(200, 30);
		assertEquals(sector.system.getName(), shown(label));

		sector.system.removeEntity(sector.player);
		sector.engine.getHyperspace().addEntity(sector.player);
		// the system sits at (3000, -2000) in hyperspace; 2 light-years are 4000 units
		sector.player.setLocation(6900, -2000);
		assertEquals("Hyperspace", shown(label));

		Constellation constellation = new Constellation(Constellation.ConstellationType.NORMAL, null);
		constellation.setName("Orion");
		constellation.getSystems().add(sector.system);
		sector.system.setConstellation(constellation);
		// a constellation of one system is none
		assertEquals("Hyperspace", shown(label));
		constellation.getSystems().add(sector.engine.createStarSystem("Other"));
		assertEquals("Orion Constellation", shown(label));
		// 7100 is 4100 units from the system, beyond the 4000 limit, so the constellation is no
		// longer named.
		sector.player.setLocation(7100, -2000);
		assertEquals("Hyperspace", shown(label));
		sector.player.setContainingLocation(null);
		assertEquals("Unknown", shown(label));
	}
}
