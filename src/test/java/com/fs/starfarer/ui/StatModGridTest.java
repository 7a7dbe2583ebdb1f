/*
 * Checks where a StatModGrid places the value label of a row it adds.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class StatModGridTest {

	@Test
	public void anUnflippedCellEndsWithItsValueInsideTheCell() {
		StatModGrid grid = new StatModGrid("bg", 400f, 200f, 10f, 15f);
		grid.getPosition().setLocation(0f, 0f);
		grid.add(1, 0, "Size", "+3");
		List<Label> labels = grid.getChildrenCopy();
		// Child 1 is the value label, as the check that it holds +3 confirms.
		Label value = labels.get(1);
		assertEquals("+3", value.getText());
		// the second column runs from 210 to 410
		assertEquals(410f, value.getX() + value.getRenderer().getTextWidth(), 1e-3f);
	}
}
