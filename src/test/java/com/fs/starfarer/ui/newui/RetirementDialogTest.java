package com.fs.starfarer.ui.newui;

import static org.junit.Assert.*;

import com.fs.starfarer.campaign.Sector;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ScreenPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RetirementDialogTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void afterTwoSecondsTheClockRunsAThousandTimesFastSpeedingUpByAHalfEachSecond() throws Exception {
		new Sector(folder.getRoot());
		StarfarerSettings.setScreenWidth(1024);
		StarfarerSettings.setScreenHeight(768);
		RetirementDialog dialog = new RetirementDialog(new ScreenPanel(), null, false);
		long start = dialog.clock.getTimestamp();
		assertTrue(dialog.bestByDate > start);

		dialog.advance(1f);
		assertEquals(start, dialog.clock.getTimestamp());
		dialog.advance(1f);
		// 1 s at 1000 x 1.5, then 1 s at 1000 x 2.0, in milliseconds of campaign time
		assertEquals(1500000L, dialog.clock.getTimestamp() - start);
		dialog.advance(1f);
		assertEquals(3500000L, dialog.clock.getTimestamp() - start);
		assertFalse(StarfarerSettings.getBoolean("renderVersionAndIdle"));
	}
}
