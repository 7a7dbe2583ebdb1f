/*
 * Pins down how LabelPlacer picks the side of a map item that its label goes on, based on where
 * the other items lie. align() puts the item under test at the origin among the given neighbours,
 * with 200 x 100 labels, so each case can be written as neighbour offsets and the alignment
 * expected back.
 */
package com.fs.starfarer.coreui.map;

import static org.junit.Assert.*;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.coreui.map.LabelPlacer.Positioned;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class LabelPlacerTest {

	/** The alignment for an item at the origin among others at the given x, y pairs; labels 200 x 100. */
	private static Alignment align(float... xy) {
		LabelPlacer placer = new LabelPlacer(200, 100);
		Positioned item = at(0, 0);
		placer.getItems().add(item);
		for (int i = 0; i < xy.length; i += 2) placer.getItems().add(at(xy[i], xy[i + 1]));
		return placer.computeAlignment(item);
	}

	/**
	 * A Positioned is a lambda returning one fixed vector, so an item's location never changes.
	 */
	private static Positioned at(float x, float y) {
		Vector2f v = new Vector2f(x, y);
		return () -> v;
	}

	@Test
	public void labelGoesBelowANeighbourInItsRowElseAwayFromIt() {
		// height 100: horiz 50, so a neighbour within 25 vertically is in the label's row
		assertEquals(Alignment.BMID, align(100, 24));
		assertEquals(Alignment.LMID, align(100, 26));
	}

	@Test
	public void verticalDistanceBeyond2000CountsTenfoldWhenPickingTheSecondNearest() {
		// (100, 2500) weighs 7100: a nearer second item on the left stacks the label on top of
		// the close one, a farther one leaves the one above as second and the label goes left
		assertEquals(Alignment.TMID, align(1000, -500, 100, 2500, -6900, -100));
		assertEquals(Alignment.LMID, align(1000, -500, 100, 2500, -7100, -100));
	}

	@Test
	public void labelFacesAwayFromTheMidAngleOfTheTwoNearest() {
		// With no neighbours the label goes on the right.
		assertEquals(Alignment.RMID, align());
		// nearest at 10 degrees, second at 100: mid-angle 55, neighbours above
		assertEquals(Alignment.BMID, align(492.4f, 86.8f, -104.2f, 590.9f));
		// nearest at 350 degrees, second at 80: mid-angle 35 across 0, not 215
		assertEquals(Alignment.LMID, align(492.4f, -86.8f, 104.2f, 590.9f));
	}
}
