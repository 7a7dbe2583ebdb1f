/*
 * Shows one comm message as a laid-out panel: the subject at the top left, an optional channel
 * logo with a label/value summary, the message image at the top right, up to three titled text
 * sections side by side, and an optional note along the bottom. The layout depends on the panel's
 * size, so it is built the first time sizeChanged runs, and later size changes leave it as it is.
 * A null message gets a placeholder label and the player faction's logo instead. renderImpl
 * repeats the image-box arithmetic to draw a dimmed backdrop in the image column before the
 * children render.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.comm.MessageParaAPI;
import com.fs.starfarer.api.campaign.comm.MessageSectionAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Highlights;
import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.CommChannelSpec;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.NameValueGrid;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ImagePanel;
import com.fs.starfarer.ui.newui.ParagraphTextPanel;
import com.fs.starfarer.ui.LabelValueTable;
import com.fs.starfarer.ui.ScreenPanel;

import java.awt.Color;
import java.util.List;

public class MessageDetailPanel extends ScreenPanel {
	/**
	 * Small gap, used between a section title and its text and between the note and the sections.
	 */
	public static final float PAD = 3f;
	/**
	 * Larger gap, used between major blocks and between adjacent sections.
	 */
	public static final float OPAD = 10f;
	private CommMessage message;
	/**
	 * Set on the first buildLayout and never cleared, so children are added only once.
	 */
	private boolean built = false;
	
	public MessageDetailPanel(CommMessage m) {
		this.message = m;
	}
	
	/**
	 * Layout waits for this call because every position and size below comes from the panel's
	 * width and height.
	 */
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		buildLayout();
	}
	
	private void buildLayout() {
		if (built) return;
		built = true;
		
		Position pos = getPosition();
		float x = pos.getX();
		float y = pos.getY();
		float cx = pos.getCenterX();
		float cy = pos.getCenterY();
		float w = pos.getWidth();
		float h = pos.getHeight();
		// The image height is the panel height less 21 and OPAD, capped at 189, and the width
		// follows a 1.6 ratio. For example, h = 300 gives 269, which is capped to 189, so the
		// width is 302.4.
		float imgAlh = h - 21 - OPAD;
		if (imgAlh > 189) imgAlh = 189;
		float imgWidth = imgAlh * 1.6f;
		
		
		// With no message, the placeholder text spans the width left of the image box, and the
		// player faction logo takes the image slot at the same offset the message image would use.
		if (message == null) {
			add(new UiLabel("No message selected", StarfarerSettings.DEFAULT_FONT,
					UIColors.BUTTON_TEXT, true, Alignment.MID)).setSize(w - imgWidth, 200).inLMid(0);
			
			ImagePanel logo = new ImagePanel(CampaignEngine.getInstance().getFactionManager().getPlayerFaction().getLogo(), true);
			logo.setStretch(false);
			add(logo).setSize((int)imgWidth, (int)imgAlh).inTR(0, 31);
			return;
		}
		
		ImagePanel imgPanel = new ImagePanel(message.getImage(), true);
		imgPanel.setStretch(false);
		// A sprite that fits inside the image box is set again with false as the second argument.
		// An oversized sprite keeps the setting given at construction.
		boolean toobig = imgPanel.getSprite().getWidth() > imgWidth || imgPanel.getSprite().getHeight() > imgAlh;
		if (!toobig) {
			imgPanel.setSprite(imgPanel.getSprite(), false);
		}
		
		
		
		String fnt = StarfarerSettings.DEFAULT_FONT;
		
		UiLabel fromText = new UiLabel(
				"From: " + message.getSender(), fnt, UIColors.LIGHT_CYAN_UI, true, Alignment.LMID);
		StarSystem system = (StarSystem) CampaignEngine.getInstance().getStarSystem(message.getStarSystemId());
		
		String subtext = "";
		if (system != null) {
			subtext = " (" + system.getBaseName() + " star system)";
		}
		if (message.hasTag("no_system_prefix")) {
			subtext = null;
		}
		// The subject color defaults to light cyan unless the message supplies one. The variable c
		// is reused later for the note color.
		Color c = UIColors.LIGHT_CYAN_UI;
		if (message.getSubjectColor() != null) {
			c = message.getSubjectColor();
		}
		UiLabel subText = new UiLabel(message.getSubject(), "graphics/fonts/insignia21LTaa.fnt", c, true, Alignment.LMID);
		subText.autoSize();
		
		// Subject highlights are optional, and their text and colors are passed to the label
		// renderer as a pair.
		Highlights hi = message.getSubjectHighlights();
		if (hi != null) {
			subText.getRenderer().setHighlight(hi.getText());
			subText.getRenderer().setHighlightColors(hi.getColors());
		}
		
		UiLabel typeText = new UiLabel(message.getType(), fnt, UIColors.LIGHT_CYAN_UI, true, Alignment.LMID);
		
		// Both message timestamps become clocks created from the campaign clock, so they can be
		// formatted as date strings.
		CampaignClock clock = CampaignEngine.getInstance().getClock();
		CampaignClock received = clock.createClock(message.getTimeReceived());
		CampaignClock sent = clock.createClock(message.getTimeSent());
		
		NameValueGrid table = new NameValueGrid(fnt, imgWidth, imgWidth, 1f, 15f);
		table.setNameColor(UIColors.TEXT_GRAY);
		table.setValueColor(UIColors.LIGHT_CYAN_UI);
		int row = 0;
		table.add(0, row++, "Time received:", received.getDateString());
		table.add(0, row++, "Time sent:", sent.getDateString());
		table.add(0, row++, "Delivered by:", message.getDeliveredBy());
		
		
		// The summary table goes beside the channel logo, or directly under the subject when there
		// is no channel. The date row adds a lowercased age string computed from the sent
		// timestamp.
		LabelValueTable xTable = new LabelValueTable(70, 15);
		xTable.setLabelColor(UIColors.TEXT_GRAY);
		xTable.setValueColor(UIColors.BUTTON_TEXT);
		xTable.addRow("Type:", message.getType() + " (" + message.getSender() + ")");
		xTable.addRow("Location:", message.getLocationString());
		xTable.addRow("Date:", sent.getDateString() + " (" + com.fs.starfarer.ui.impl.AgeFormatter.getAgeString(sent.getTimestamp()).toLowerCase() + ")");
		xTable.autoSize();
		
		float channelIconSize = 64;
		
		// Counts the non-empty sections so the width can be split among them. The count is a float
		// so the division below keeps its fraction until rounding.
		float sections = 0;
		if (!message.getSection1().isEmpty()) sections += 1;
		if (!message.getSection2().isEmpty()) sections += 1;
		if (!message.getSection3().isEmpty()) sections += 1;
		
		UiLabel sec1Title = null;
		UiLabel sec2Title = null;
		UiLabel sec3Title = null;
		
		if (!message.getSection1().isEmpty()) {
			sec1Title = new UiLabel(message.getSection1().getTitle(), "graphics/fonts/orbitron12condensed.fnt", UIColors.BUTTON_TEXT, true, Alignment.LMID);
		}
		
		if (!message.getSection2().isEmpty()) {
			sec2Title = new UiLabel(message.getSection2().getTitle(), "graphics/fonts/orbitron12condensed.fnt", UIColors.BUTTON_TEXT, true, Alignment.LMID);
		}
		
		if (!message.getSection3().isEmpty()) {
			sec3Title = new UiLabel(message.getSection3().getTitle(), "graphics/fonts/orbitron12condensed.fnt", UIColors.BUTTON_TEXT, true, Alignment.LMID);
		}
		
		// Sections get the width left of the image minus OPAD gaps. For example, w = 900, imgWidth
		// = 302.4 and two sections give (900 - 302.4 - 10 - 10) / 2 = 288.8, which rounds to 289.
		// With zero sections every title is null, so the result is never used.
		float secHeightAllowed = channelIconSize;
		// sections share the width left of the image, separated by OPAD
		float secW = Math.round((w - imgWidth - OPAD - OPAD * (sections - 1)) / sections);
		if (sec1Title != null) {
			sec1Title.autoSizeToWidth(secW);
		}
		if (sec2Title != null) {
			sec2Title.autoSizeToWidth(secW);
		}
		if (sec3Title != null) {
			sec3Title.autoSizeToWidth(secW);
		}
		
		UiLabel noteText = null;
		if (message.getNote() != null) {
			c = UIColors.BUTTON_SHORTCUT;
			if (message.getNoteColor() != null) {
				c = message.getNoteColor();
			}
			noteText = new UiLabel(message.getNote(), fnt, c, true, Alignment.LMID);
			noteText.autoSize();
		}
		
		// Section text height is what remains after the subject, the 64-pixel icon row, two OPAD
		// gaps, PAD, and the first section's title height (0 when that section is absent). For
		// example, h = 300, a 25-pixel subject and a 15-pixel title give 300 - 25 - 10 - 64 - 10 -
		// 15 - 3 = 173.
		float secHeight = h - subText.getHeight() - OPAD - secHeightAllowed - OPAD - (sec1Title != null ? sec1Title.getHeight() : 0) - PAD;
		float notePad = 0;
		// The note sits at the bottom, so the sections are shortened by its height plus PAD and
		// later lifted by the same amount.
		if (noteText != null) {
			notePad = noteText.getHeight() + PAD;
			secHeight -= notePad;
		}
		ParagraphTextPanel sec1Text = null;
		ParagraphTextPanel sec2Text = null;
		ParagraphTextPanel sec3Text = null;
		if (sec1Title != null) {
			sec1Text = new ParagraphTextPanel(secW, secHeight);
			sec1Text.setFont(fnt);
			sec1Text.getScroller().setMaxShadowHeight(15f);
		}
		if (sec2Title != null) {
			sec2Text = new ParagraphTextPanel(secW - 1, secHeight);
			sec2Text.setFont(fnt);
			sec2Text.getScroller().setMaxShadowHeight(15f);
		}
		if (sec3Title != null) {
			sec3Text = new ParagraphTextPanel(secW, secHeight);
			sec3Text.setFont(fnt);
			sec3Text.getScroller().setMaxShadowHeight(15f);
		}
		
		// Each section is filled first, then its scroll offset is reset, so it opens at the start
		// of its text.
		if (sec1Text != null) {
			addSectionParagraphs(sec1Text, message.getSection1());
			sec1Text.getScroller().resetOffset();
			sec1Text.advance(10f);
		}
		if (sec2Text != null) {
			addSectionParagraphs(sec2Text, message.getSection2());
			sec2Text.getScroller().resetOffset();
			sec2Text.advance(10f);
		}
		if (sec3Text != null) {
			addSectionParagraphs(sec3Text, message.getSection3());
			sec3Text.getScroller().resetOffset();
			sec3Text.advance(10f);
		}
		
		typeText.autoSize();
		fromText.autoSize();
		
		// The image is placed at the top right, 31 down, the same slot the placeholder logo uses.
		add(imgPanel).setSize((int)imgWidth, (int)imgAlh).inTR(0, 31);
		add(subText).inTL(0, 0);
		
		// The summary table is placed only beside a channel logo or, when the message has no
		// channel, under the subject.
		if (message.getChannel() != null) {
			CommChannelSpec spec = SpecStore.getSpec(CommChannelSpec.class, message.getChannel());
			if (spec.getLogo() != null) {
				ImagePanel imgPanel2 = new ImagePanel(spec.getLogo(), true);
				imgPanel2.setSize(channelIconSize, channelIconSize);
				add(imgPanel2).belowLeft(subText, OPAD);
				add(xTable).rightOfMid(imgPanel2, 10);
			}
		} else {
			add(xTable).belowLeft(subText, OPAD);
		}
		
		// The first present section anchors the row. Sections 2 and 3 are each placed to
		// the right of the previous text, OPAD apart.
		if (sec1Text != null) {
			add(sec1Text).inBL(0, notePad);
			add(sec1Title).aboveLeft(sec1Text, PAD);
		}
		
		if (sec2Text != null) {
			if (sec1Text != null) add(sec2Text).rightOfTop(sec1Text, OPAD);
			else add(sec2Text).inBL(0, notePad);
			add(sec2Title).aboveLeft(sec2Text, PAD);
		}
		
		if (sec3Text != null) {
			if (sec2Text != null) add(sec3Text).rightOfTop(sec2Text, OPAD);
			else if (sec1Text != null) add(sec3Text).rightOfTop(sec1Text, OPAD);
			else add(sec3Text).inBL(0, notePad);
			add(sec3Title).aboveLeft(sec3Text, PAD);
		}
		
		// The note is anchored at the bottom-left corner, inside the notePad strip the sections
		// leave free.
		if (noteText != null) {
			add(noteText).inBL(0, 0);
		}
	}
	
	public CommMessage getMessage() {
		return message;
	}

	/**
	 * Adds one paragraph per body entry in the body color, joining the heading and the body with a
	 * newline when both exist. When a heading exists, it becomes the first highlight in the
	 * heading color, ahead of the section-wide highlights. For example, a heading with section
	 * highlights [a, b] gives highlights [heading, a, b] and colors [h, c0, c1].
	 */
	private void addSectionParagraphs(ParagraphTextPanel section, MessageSectionAPI sec) {
		for (MessageParaAPI para : (List<MessageParaAPI>) (List) sec.getBody()) {
			Color h = UIColors.BUTTON_TEXT;
			Color b = UIColors.TEXT_GRAY_READABLE;
			if (para.getHeadingColor() != null) h = para.getHeadingColor();
			if (para.getBodyColor() != null) b = para.getBodyColor();
			
			String text = "";
			if (para.getHeading() != null) {
				text += para.getHeading();
				if (para.getBody() != null) {
					text += "\n";
				}
			}
			
			if (para.getBody() != null) {
				text += para.getBody();
			}
			
			section.addParagraph(text, b);
			
			// The section highlights are read again for every paragraph, so a heading prepended
			// for one paragraph never carries into the next.
			String [] highlights = sec.getHighlights();
			Color [] colors = sec.getHighlightColors();
			// the heading is highlighted in its own color ahead of the section's highlights
			if (para.getHeading() != null) {
				String [] add = new String[(highlights != null ? highlights.length : 0) + 1];
				add[0] = para.getHeading();
				for (int i = 0; highlights != null && i < highlights.length; i++) {
					add[i + 1] = highlights[i];
				}
				
				Color [] newColors = new Color[(colors != null ? colors.length : 0) + 1];
				newColors[0] = h;
				for (int i = 0; colors != null && i < colors.length; i++) {
					newColors[i + 1] = colors[i];
				}
				highlights = add;
				colors = newColors;
			}
			
			// Highlights are applied only when both arrays exist. After a heading is prepended,
			// both always do.
			if (highlights != null && colors != null) {
				section.highlightInLastPara(highlights);
				section.setHighlightColorsInLastPara(colors);
			}
		}
	}
	
	/**
	 * Repeats the image-box arithmetic from buildLayout and draws the backdrop at a third of the
	 * alpha before the children. For example, h = 300 gives imgAlh = 189 and bgh = 300 - 189 - 21
	 * - 10 - 3 = 77, so the rectangle is 102 high starting 25 below y.
	 */
	@Override
	protected void renderImpl(float alphaMult) {
		Position pos = getPosition();
		float x = pos.getX();
		float y = pos.getY();
		float cx = pos.getCenterX();
		float cy = pos.getCenterY();
		float w = pos.getWidth();
		float h = pos.getHeight();
		float imgAlh = h - 21 - OPAD;
		if (imgAlh > 189) imgAlh = 189;
		float bgh = h - imgAlh - 21 - OPAD - PAD;
		float imgWidth = imgAlh * 1.6f;
		float barH = 25;
		// dark backdrop below the message image
		IndicatorRenderLayer.renderRect(x + w - imgWidth, y - barH, imgWidth, bgh + barH,
				UIColors.BUTTON_BG_DARK, alphaMult * 0.33f);

		super.renderImpl(alphaMult);
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}
}
