/*
 * Checks the market info button factories, with each test first mounting the data folder. A stat
 * button is fully transparent while its caption is empty and opaque once a caption is set, with
 * opacity updated on advance. Wrapped labels and glow labels yield buttons whose custom data is
 * the panel holding the given label.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import static org.junit.Assert.*;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.loading.DataFolder;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.UiLabel;

import java.awt.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MarketInfoButtonsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aStatButtonIsHiddenWhileItsCaptionIsEmpty() throws Exception {
		new DataFolder(folder.getRoot());
		ButtonWidget button = StatButton.createButton("");
		StatButton stat = (StatButton) button.getCustomData();
		button.advance(0.1f);
		assertEquals(0f, button.getOpacity(), 0f);
		// Opacity is recomputed in advance, so the new caption takes effect only after the next
		// call.
		stat.setLabel("Income");
		button.advance(0.1f);
		assertEquals(1f, button.getOpacity(), 0f);
	}

	@Test
	public void wrappedLabelsMakeButtonsOfTheirSize() throws Exception {
		new DataFolder(folder.getRoot());
		UiLabel label = new UiLabel("Stability", Label.FONT, Color.white, true, Alignment.TL);
		label.autoSize();
		ButtonWidget button = LabelPanel.wrap(label);
		assertSame(label, ((LabelPanel) button.getCustomData()).getLabel());
		// autoSize ran first, so the button takes the label's measured width.
		assertEquals(label.getWidth(), button.getWidth(), 0f);
		ButtonWidget glow = GlowLabelPanel.createButton("Size", Label.FONT, Color.white, null);
		assertEquals("Size", ((GlowLabelPanel) glow.getCustomData()).getLabel().getText());
	}
}
