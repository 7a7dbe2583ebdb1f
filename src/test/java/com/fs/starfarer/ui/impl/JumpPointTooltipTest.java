/*
 * Builds a star system with a planet and a jump point, links a hyperspace jump point to it, and
 * checks the tooltip that names the system and lists what lies near the destination. Empty strings
 * and tips files are written so StarfarerStrings can load.
 */
package com.fs.starfarer.ui.impl;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.loading.StarfarerStrings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class JumpPointTooltipTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aHyperspacePointListsWhatLiesNearWhereItLandsNearestFirst() throws Exception {
		Sector sector = new Sector(folder.getRoot());
		File core = new File(folder.getRoot(), "core");
		DataFolder.write(core, "data/strings/strings.json", "{}");
		DataFolder.write(core, "data/strings/tips.json", "{\"tips\":[]}");
		StarfarerStrings.load();
		// lands 87 from the star and 1400 from the planet
		sector.system.addPlanet("b", sector.star, "B", "barren", 0, 100, 1400, 100);
		JumpPointAPI inner = sector.engine.createJumpPoint("inner", "Inner");
		sector.system.addEntity(inner);
		inner.setLocation(sector.star.getLocation().x + 87, sector.star.getLocation().y);
		JumpPoint outer = (JumpPoint) sector.engine.createJumpPoint("outer", "Outer");
		sector.engine.getHyperspace().addEntity(outer);
		outer.addDestination(new JumpPointAPI.JumpDestination(inner, "Corvus"));

		StandardTooltipV2 tooltip = JumpPointTooltipFactory.createTooltip(outer);
		// The labels are read only after beforeShown has filled the tooltip.
		tooltip.beforeShown();

		List<String> texts = TestMarket.texts(tooltip);
		// The title is the hyperspace point's name, then the destination's system name followed by
		// 星系.
		assertEquals(Arrays.asList("Outer", "Corvus 星系"), texts.subList(0, 2));
		int grid = texts.indexOf("目标");
		// The rows follow the header pair, nearest first: the star at 0, then the planet at 1313.
		assertEquals(Arrays.asList("目标", "距离", "Corvus, 未知", "0", "未调查的 行星", "1313"), texts.subList(grid, grid + 6));
	}
}
