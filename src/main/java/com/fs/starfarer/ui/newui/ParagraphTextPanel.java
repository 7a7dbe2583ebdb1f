/*
 * Stacks wrapped paragraphs inside a scroll panel. Each addParagraph estimates the paragraph's
 * line count, places it below the last one at the running content height, and grows the scroller's
 * content container to match. The highlight methods act only on the most recent paragraph, so they
 * must follow an addParagraph.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.ScrollPanel;
import com.fs.starfarer.ui.UiLabel;

import java.awt.Color;

/**
 * Paragraphs of text in a box of fixed size, one below the other, PARA_PAD apart, in a scroller
 * for when they run past its bottom. Each paragraph wraps at the box's width.
 */
public class ParagraphTextPanel extends ScreenPanel {
	public static final float PARA_PAD = 10f;

	private ScrollPanel scroller = new ScrollPanel();
	private String font = StarfarerSettings.DEFAULT_FONT;
	private float contentHeight = 0f;
	private UiLabel lastPara = null;

	public ParagraphTextPanel(float width, float height) {
		add(scroller).inTL(0, 0);
		scroller.setSize(width, height);
		setSize(width, height);
	}

	/** The font of the paragraphs added from now on. */
	public void setFont(String font) {
		this.font = font;
	}

	public ScrollPanel getScroller() {
		return scroller;
	}

	public void addParagraph(String text, Color color) {
		UiLabel para = new UiLabel(text, font, color, true, Alignment.TL);
		float lineHeight = para.getRenderer().getLineHeight();
		int lines = 0;
		// The -1 limit keeps trailing empty strings, so "a\n" counts as two lines; each piece
		// counts at least one line. A 450-wide line in a 200-wide panel counts ceil(2.25) = 3.
		for (String line : text.split("\n", -1)) {
			UiLabel measure = new UiLabel(line, font, color, true, Alignment.TL);
			lines += Math.max(1, (int) Math.ceil(measure.getRenderer().getTextWidth() / getWidth()));
		}
		// The first paragraph sits flush with the top; later ones are PARA_PAD below the one
		// before.
		float pad = lastPara == null ? 0f : PARA_PAD;
		scroller.getContentContainer().add(para).inTL(0, contentHeight + pad);
		para.setSize(getWidth(), lines * lineHeight);
		contentHeight += pad + para.getHeight();
		// The content container is grown so the scroller can reach the new bottom.
		scroller.getContentContainer().setSize(getWidth(), contentHeight);
		lastPara = para;
	}

	/** The texts shown highlighted in the last paragraph, in the colours set next. */
	public void highlightInLastPara(String... texts) {
		lastPara.getRenderer().setHighlight(texts);
	}

	public void setHighlightColorsInLastPara(Color... colors) {
		lastPara.getRenderer().setHighlightColors(colors);
	}
}
