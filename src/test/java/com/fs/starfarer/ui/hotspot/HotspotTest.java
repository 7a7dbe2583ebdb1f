/*
 * Checks HotspotPanel hover fading and left-click dispatch, and an ItemList's removal by reference
 * and selection by click. The input helper wraps a single event in a new AdvanceContext, which the
 * tests then inspect to see whether the event was taken.
 */
package com.fs.starfarer.ui.hotspot;

import static org.junit.Assert.*;

import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.hotspot.FleetTaskScorer.ListItem;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HotspotTest {
	static AdvanceContext input(InputEvent.Type type, int button, int x, int y) {
		AdvanceContext context = new AdvanceContext();
		context.add(new InputEvent(type, button, x, y, false));
		return context;
	}

	@Test
	public void hoverFadesAndOnlyTheFirstHotspotTakesALeftPress() {
		HotspotPanel panel = new HotspotPanel();
		ScreenPanel area = new ScreenPanel();
		area.setSize(100, 100);
		List<Hotspot> clicked = new ArrayList<Hotspot>();
		Hotspot first = panel.createAndAddHotspot(area, (hotspot, component) -> clicked.add(hotspot));
		panel.createAndAddHotspot(area, (hotspot, component) -> clicked.add(hotspot));

		panel.processInput(input(InputEvent.Type.MOUSE_MOVE, 0, 50, 50));
		panel.advance(0.25f);
		assertEquals(1f, first.getBrightness(), 0.001f);
		// At x 150 the mouse is outside the 100-wide area; half the brightness is lost in 0.125 s.
		panel.processInput(input(InputEvent.Type.MOUSE_MOVE, 0, 150, 50));
		panel.advance(0.125f);
		assertEquals(0.5f, first.getBrightness(), 0.001f);

		AdvanceContext right = input(InputEvent.Type.MOUSE_DOWN, 1, 50, 50);
		panel.processInput(right);
		assertTrue(clicked.isEmpty());
		// A right press fires no listener and stays in the context.
		assertEquals(1, right.size());

		AdvanceContext left = input(InputEvent.Type.MOUSE_DOWN, 0, 50, 50);
		panel.processInput(left);
		assertEquals(Arrays.asList(first), clicked);
		// Only the first hotspot fires, and the left press is removed from the context.
		assertTrue(left.isEmpty());
	}

	@Test
	public void itemsAreRemovedByReferenceAndAClickSelectsOne() {
		List<String> selected = new ArrayList<String>();
		ItemList list = new ItemList() {
			@Override
			public void notifyItemSelected(String id) {
				selected.add(id);
			}
		};
		String alpha = "alpha";
		list.addItem(alpha);
		list.addItem("beta");
		list.removeItem(new String(alpha));
		// An equal but distinct string is not removed, as removal compares references.
		assertEquals(2, list.items.size());
		list.removeItem(alpha);
		assertEquals(list.items, list.getChildrenCopy());
		ListItem beta = list.items.get(0);
		assertEquals("beta", beta.getContents());

		beta.setSize(100, 20);
		list.processInput(input(InputEvent.Type.MOUSE_DOWN, 0, 10, 30));
		list.processInput(input(InputEvent.Type.MOUSE_DOWN, 0, 10, 10));
		// With beta 20 high, y 30 falls outside it and y 10 inside, so one click selects it.
		assertEquals(Arrays.asList("beta"), selected);
	}
}
