/*
 * Builds a list row from a CommMessage: a label with the subject, plus an icon button when the
 * message has a click action. fitText sizes the label and the panel from the subject's line count,
 * and recreate runs it again after the subject changes. advanceImpl counts the time shown and
 * starts the fade at SHOW_SECONDS; shouldRemove tells the list when that fade is done.
 * processInputImpl turns a left press on the button into a call to the listener.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.ImagePanel;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

/**
 * One message in the comm message list: an icon button, when the message opens something, and
 * its subject to the right. It is as high as the subject's lines, and at least as high as the
 * icon. It is shown for SHOW_SECONDS, then fades out and asks to be removed. Its custom object is
 * the message's, which its action opens.
 */
public class MessageListEntry extends ScreenPanel implements CommEntry {
	public static final float ICON_SIZE = 20f;
	public static final float SHOW_SECONDS = 10f;
	public static final String FONT = "graphics/fonts/orbitron12condensed.fnt";

	private CommMessage message;
	private ActionListener listener;
	private ButtonWidget iconButton = null;
	private UiLabel text;
	private IntelInfoPlugin intel = null;
	/**
	 * Seconds shown; only advanceImpl and setElapsed change it.
	 */
	private float elapsed = 0f;

	/** The listener is told of a click on the icon button, with the button as its data. */
	public MessageListEntry(CommMessage message, ActionListener listener) {
		this.message = message;
		this.listener = listener;
		text = new UiLabel(message.getSubject(), FONT, UIColors.BUTTON_TEXT, true, Alignment.TL);
		if (message.getAction() != null) {
			iconButton = new ButtonWidget();
			add(iconButton).inLMid(0);
			if (message.getImage() != null) {
				// The image goes inside the button only when the message has one; a button with no
				// image still takes its place.
				ImagePanel icon = new ImagePanel(message.getImage(), true);
				iconButton.add(icon).inTL(0, 0);
				icon.setSize(ICON_SIZE, ICON_SIZE);
			}
			iconButton.setSize(ICON_SIZE, ICON_SIZE);
		}
		// The label is offset by the icon width even when there is no button, so subjects line up
		// in one column.
		add(text).inLMid(ICON_SIZE + MessageListPanel.PAD);
		fitText();
	}

	private void fitText() {
		// The limit of -1 keeps trailing empty strings, so a subject ending in a newline counts
		// its empty last line: "a\nb\n" gives 3 lines.
		int lines = message.getSubject().split("\n", -1).length;
		float textHeight = lines * text.getRenderer().getLineHeight();
		text.setSize(text.getRenderer().getTextWidth(), textHeight);
		// The height is the larger of icon and text. For example, with a 15-pixel line height, two
		// lines give 30, which beats ICON_SIZE 20.
		setSize(ICON_SIZE + MessageListPanel.PAD + text.getWidth(), Math.max(ICON_SIZE, textHeight));
	}

	public IntelInfoPlugin getIntel() {
		return intel;
	}

	/** The intel whose lines the subject shows. */
	public void setIntel(IntelInfoPlugin intel) {
		this.intel = intel;
	}

	public Object getCustom() {
		return message.getCustomData();
	}

	public void setCustom(Object custom) {
		message.setCustomData(custom);
	}

	public float getElapsed() {
		return elapsed;
	}

	public void setElapsed(float elapsed) {
		this.elapsed = elapsed;
	}

	/** The subject becomes the intel's sort string as it now is (a message's first line), as when it was added. */
	public void recreate() {
		// intel must be set before this is called, or the call throws a NullPointerException; a
		// null sort string gives an empty subject.
		String subject = intel.getSortString();
		message.setSubject(subject != null ? subject : "");
		text.setText(message.getSubject());
		fitText();
	}

	public CommMessage getMessage() {
		return message;
	}

	/** Null when the message opens nothing. */
	public ButtonWidget getIconButton() {
		return iconButton;
	}

	/** Once it has faded out after its time. */
	public boolean shouldRemove() {
		// Both conditions are needed, so a fader that is already out before SHOW_SECONDS does not
		// remove the entry early.
		return elapsed >= SHOW_SECONDS && getFader().isFadedOut();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		elapsed += amount;
		if (elapsed >= SHOW_SECONDS) getFader().fadeOut();
	}

	/** A left press on an active icon button is consumed and told to the listener. */
	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
		// With no button, or an inactive one, input passes through untouched.
		if (iconButton == null || !iconButton.isActive()) return;
		for (InputEvent event : context) {
			// Events that other panels have already taken are skipped.
			if (event.isConsumed() || !event.isLMBDownEvent()) continue;
			if (iconButton.getPosition().containsEvent(event)) {
				// The event is consumed before the listener runs, so no later handler also reacts
				// to the same press.
				event.consume();
				listener.actionPerformed(iconButton, iconButton);
			}
		}
	}
}
