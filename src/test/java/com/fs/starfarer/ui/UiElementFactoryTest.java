/*
 * Tests how UiElementFactory shows a shortcut key in a label's text, and how a factory-made button
 * reacts to synthetic input. The button test records each source handed to its listener.
 */
package com.fs.starfarer.ui;

import static org.junit.Assert.*;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.title.input.Hotkeys;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

public class UiElementFactoryTest {

	@Test
	public void aKeyIsAppendedInBracketsOrHighlightedInPlaceOrPrefixed() {
		TextLabel help = new TextLabel("Help", Label.FONT);
		UiElementFactory.applyHighlight(help, Color.yellow, Hotkeys.Shortcut.HELP);
		// For HELP the key is appended in brackets: index 6 is the F inside them and 7 is the 1.
		assertEquals("Help [F1]", help.getText());
		assertEquals(6, help.getHighlightStart());
		assertEquals(7, help.getHighlightEnd());
		assertFalse(help.isHighlightUnderlined());

		TextLabel save = new TextLabel("Save Settings", Label.FONT);
		UiElementFactory.applyHighlight(save, Color.yellow, Hotkeys.Shortcut.SAVE);
		// Here the text is unchanged and an underlined highlight starts at index 0, so the key is
		// marked in place.
		assertEquals("Save Settings", save.getText());
		assertEquals(0, save.getHighlightStart());
		assertTrue(save.isHighlightUnderlined());

		TextLabel option = new TextLabel("Caption", Label.FONT);
		UiElementFactory.applyHighlightWithPrefix(option, Color.yellow, Hotkeys.OptionKey.ONE, false, true);
		// The prefix form puts the option's number and a dot before the caption.
		assertEquals("1. Caption", option.getText());
	}

	@Test
	public void aFactoryButtonTellsItsListenerOnAClickOrItsKeyUnlessDisabled() {
		final List<Object> sources = new ArrayList<Object>();
		ButtonWidget button = UiElementFactory.createButton("OK", Label.FONT, Alignment.MID, CutStyle.TL_BR, new ButtonListener() {
			public void actionPerformed(Object input, Object source) {
				sources.add(source);
			}
		});
		button.setSize(100f, 30f);
		button.setShortcut(Hotkeys.Shortcut.ACCEPT);
		// Point (50, 15) is the centre of the 100 by 30 button; moving and pressing there fire
		// nothing.
		input(button, new InputEvent(InputEvent.Type.MOUSE_MOVE, 0, 50, 15, false));
		input(button, new InputEvent(InputEvent.Type.MOUSE_DOWN, 0, 50, 15, false));
		assertTrue(sources.isEmpty());
		input(button, new InputEvent(InputEvent.Type.MOUSE_UP, 0, 50, 15, false));
		// The release fired once and Return fires again through the ACCEPT shortcut, each passing
		// the button itself as source.
		input(button, new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_RETURN, 0, 0, false));
		assertEquals(Arrays.asList(button, button), sources);
		// A key code given as the API gives it presses the button too.
		button.setShortcut(Keyboard.KEY_T, true);
		input(button, new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_T, 0, 0, false));
		assertEquals(3, sources.size());

		button.setDisabled(true);
		// A disabled button ignores the release, so the count stays at three.
		input(button, new InputEvent(InputEvent.Type.MOUSE_UP, 0, 50, 15, false));
		assertEquals(3, sources.size());
	}

	private static void input(ButtonWidget button, InputEvent event) {
		// Each event gets a fresh context of its own, so events are handled one at a time.
		AdvanceContext context = new AdvanceContext();
		context.add(event);
		button.processInput(context);
	}
}
