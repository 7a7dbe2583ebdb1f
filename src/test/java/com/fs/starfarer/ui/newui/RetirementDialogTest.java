/*
 * Checks the retirement dialog with a sector loaded over a temporary folder and a 1024 by 768
 * screen. Its campaign clock holds still for the first second and then runs faster each second. In
 * the retirement case its log text shows at once, and Escape fades it out and reports option 0 to
 * the listener. The tests read the package-visible fields clock and bestByDate, so they must stay
 * in this package.
 */
package com.fs.starfarer.ui.newui;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BaseDialog;
import com.fs.starfarer.ui.ScreenListener;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.impl.TestMarket;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.input.Keyboard;

public class RetirementDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void afterTwoSecondsTheClockRunsAThousandTimesFastSpeedingUpByAHalfEachSecond() throws Exception {
		// The Sector is built for its side effects only, and each test builds its own over its own
		// temporary folder.
		new Sector(folder.getRoot());
		StarfarerSettings.setScreenWidth(1024);
		StarfarerSettings.setScreenHeight(768);
		// A null listener is passed and false is given for the last flag, because this test never
		// dismisses the dialog.
		RetirementDialog dialog = new RetirementDialog(new ScreenPanel(), null, false);
		long start = dialog.clock.getTimestamp();
		// bestByDate is expected to lie after the clock's starting timestamp.
		assertTrue(dialog.bestByDate > start);

		dialog.advance(1f);
		// During the first second the clock should not move at all.
		assertEquals(start, dialog.clock.getTimestamp());
		dialog.advance(1f);
		// 1 s at 1000 x 1.5, then 1 s at 1000 x 2.0, in milliseconds of campaign time
		assertEquals(1500000L, dialog.clock.getTimestamp() - start);
		dialog.advance(1f);
		// Continuing the sum: 1,500,000 after the second step plus 2,000,000 for the third gives
		// 3,500,000.
		assertEquals(3500000L, dialog.clock.getTimestamp() - start);
		// The dialog is expected to leave this setting off.
		assertFalse(StarfarerSettings.getBoolean("renderVersionAndIdle"));
	}

	@Test
	public void retiringShowsTheLogAtOnceAndAKeyFadesTheDialogOut() throws Exception {
		new Sector(folder.getRoot());
		StarfarerSettings.setScreenWidth(1024);
		StarfarerSettings.setScreenHeight(768);
		final List<Integer> answers = new ArrayList<Integer>();
		ScreenPanel parent = new ScreenPanel();
		RetirementDialog dialog = new RetirementDialog(parent, new ScreenListener() {
			public void dialogDismissed(BaseDialog dialog, int option) {
				answers.add(option);
			}
		}, true);
		parent.add(dialog);
		// Only 0.1 s has passed, so the text must already be in the inner panel by then.
		dialog.advance(0.1f);
		assertTrue(TestMarket.texts(dialog.getInnerPanel()).contains("Retired from active command"));

		AdvanceContext context = new AdvanceContext();
		// Escape pressed is expected to start the fade rather than answer at once.
		context.add(new InputEvent(InputEvent.Type.KEY_DOWN, Keyboard.KEY_ESCAPE, 0, 0, false));
		dialog.processInput(context);
		dialog.advance(1.5f);
		// 1.5 s after the key the listener is still silent, and by 3 s it has answered 0 exactly
		// once.
		assertTrue(answers.isEmpty());
		dialog.advance(1.5f);
		assertEquals(Arrays.asList(0), answers);
	}
}
