/*
 * Checks that UIComponentAPIWrapper passes size changes and input to the wrapped panel, and
 * exposes its FaderUtil as a Fader whose state and brightness stay in step with it.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.util.FaderUtil;
import com.fs.starfarer.ui.hotspot.HotspotPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UIComponentAPIWrapperTest {
	@Test
	public void forwardsToTheComponentAndTheFaderUtil() {
		HotspotPanel panel = new HotspotPanel();
		List<UIComponent> clicked = new ArrayList<UIComponent>();
		panel.createAndAddHotspot(panel, (hotspot, component) -> clicked.add(component));
		FaderUtil faderUtil = new FaderUtil(0f, 1f, 1f);
		UIComponentAPIWrapper wrapper = new UIComponentAPIWrapper(panel, faderUtil);

		// setSize hands back the panel's own position object.
		assertSame(panel.getPosition(), wrapper.setSize(40, 30));
		assertEquals(40f, panel.getWidth(), 0f);
		AdvanceContext context = new AdvanceContext();
		context.add(new InputEvent(InputEvent.Type.MOUSE_DOWN, 0, 10, 10, false));
		wrapper.processInput(context);
		assertEquals(1, clicked.size());
		// The click reaches the panel's hotspot, which consumes the press but leaves it in the
		// context.
		assertEquals(1, context.size());
		assertTrue(context.get(0).isConsumed());

		Fader fader = wrapper.getFader();
		fader.fadeIn();
		assertEquals(Fader.State.IN, fader.getState());
		fader.advance(0.5f);
		assertEquals(0.5f, faderUtil.getBrightness(), 0.001f);
		// A state set through the Fader is set on the FaderUtil too.
		fader.setState(Fader.State.OUT);
		assertEquals(FaderUtil.State.OUT, faderUtil.getState());
		fader.setState(Fader.State.IDLE);
		assertEquals(Fader.State.IDLE, fader.getState());
	}
}
