/*
 * Shows one centered line of text that stays fully opaque for most of a ten-second life and then
 * fades out over the final second. show sets the text and restarts the fader, advance ticks it,
 * and render turns the fader's brightness back into elapsed time to pick the alpha.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;

public class FadingMessage {
	private static final float DURATION = 10.0f;
	private static final float FADE_TIME = 1.0f;
	private TextLabel text = new TextLabel("", "graphics/fonts/orbitron20aa.fnt");
	private Fader fader;
	public FadingMessage() {
		text.setCentered(true);
		text.setColor(UIColors.MESSAGE_TEXT_NEUTRAL);
		
		fader = new Fader(1f, 0f, DURATION);
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
	
	public void render(float x, float y, float alpha) {
		float opacity = fader.getBrightness();
		if (opacity <= 0) return;
		// Brightness is read as the share of DURATION left; for example, brightness 0.05 gives
		// timeFaded 9.5, which is past 9, so mult is (10 - 9.5) / 1 = 0.5.
		float timeFaded = (1f - opacity) * DURATION;
		float mult;
		if (timeFaded < (DURATION - FADE_TIME)) {
			mult = 1f;
		} else {
			float fadeTimeRemaining = (DURATION - timeFaded) / FADE_TIME;
			mult = fadeTimeRemaining;
		}
		text.setAlphaMult(alpha * mult);
		text.renderAt(x, y);
	}
	
	public void show(String text) {
		this.text.setText(text);
		fader.fadeIn();
		fader.fadeOut();
	}
}
