/*
 * Checks that a titled label, once given a position and size, puts its title flush with the top
 * and its value flush with the bottom, both centred horizontally.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import static org.junit.Assert.*;

import com.fs.starfarer.ui.UiLabel;

import java.awt.Color;
import java.util.List;

import org.junit.Test;

public class TitledLabelTest {
	@Test
	public void labelsSitAtTheTopAndBottomMiddleOnceSized() {
		TitledLabel titled = new TitledLabel("Stability", "7", Color.white, Color.green);
		titled.getPosition().setLocation(10, 20);
		titled.setSize(200, 100);
		List<UiLabel> labels = titled.getChildrenCopy();
		UiLabel top = labels.get(0);
		UiLabel bottom = labels.get(1);
		assertTrue(top.getHeight() > 0 && bottom.getHeight() > 0);
		// The panel spans x 10 to 210 and y 20 to 120, so its centre x is 110 and its top edge is
		// at 120.
		assertEquals(110f, top.getPosition().getCenterX(), 0.001f);
		assertEquals(120f, top.getY() + top.getHeight(), 0.001f);
		assertEquals(110f, bottom.getPosition().getCenterX(), 0.001f);
		assertEquals(20f, bottom.getY(), 0.001f);
	}
}
