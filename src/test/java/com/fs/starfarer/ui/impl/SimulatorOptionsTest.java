/*
 * Checks that a SimulatorOptions option builds its tooltip only when the mouse moves over its
 * button. The tooltip holds a title, a description, a warning in the negative colour and an extra
 * line, and skips the lines whose values are null.
 */
package com.fs.starfarer.ui.impl;

import static org.junit.Assert.*;

import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.Arrays;

import org.junit.Test;

public class SimulatorOptionsTest {

	private static void moveMouse(SimulatorOptions options, int x, int y) {
		AdvanceContext context = new AdvanceContext();
		context.add(new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, x, y, false));
		options.processInput(context);
	}

	@Test
	public void optionTooltipIsBuiltWhenTheMouseIsOverItsButton() {
		SimulatorOptions options = new SimulatorOptions();
		options.setSize(200f, 300f);
		SimulatorOptions.OptionButton first = options.addOption("data", new SimulatorOptions.OptionInfo("标题", "说明", "警告", "附加"));
		SimulatorOptions.OptionButton second = options.addOption("data2", new SimulatorOptions.OptionInfo("标题2", "说明2", null, null));
		// Before any mouse move, the tooltip holds no children.
		assertTrue(first.getTooltip().getChildrenCopy().isEmpty());

		// the first button fills the top 25 of the panel, the second the 25 below
		moveMouse(options, 10, 280);
		// The panel is 300 high, so y 280 lies in the top 25 and y 260 in the 25 below, with y
		// counting up from the bottom.
		assertEquals(Arrays.asList("标题", "说明", "警告", "附加"), TestMarket.texts(first.getTooltip()));
		assertEquals(Misc.getNegativeHighlightColor(), TestMarket.labels(first.getTooltip()).get(2).getColor());
		assertTrue(second.getTooltip().getChildrenCopy().isEmpty());

		// no warning line, and nothing from the plugin without an extra value
		moveMouse(options, 10, 260);
		assertEquals(Arrays.asList("标题2", "说明2"), TestMarket.texts(second.getTooltip()));
	}
}
