/*
 * Checks two indicator widgets. A UIIndicator given a new shape and colour keeps the old colour
 * until its fader is fully out, then switches and fades in. A UIIndicatorV2 with no style renders
 * nothing and takes a default grey at alpha 155. Its bounce fader rises to full and falls back to
 * zero.
 */
package com.fs.starfarer.campaign.util;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class IndicatorsTest {
    @Test
    public void aNewShapeWaitsForTheOldOneToFadeOut() {
        UIIndicator indicator = new UIIndicator(UIIndicator.IndicatorType.CIRCLE, Color.WHITE, 200f, 3f);
        indicator.advance(0.25f);
        // The new shape is only queued: the colour stays white until the fader is out.
        indicator.setNext(UIIndicator.IndicatorType.DIAMOND, Color.RED);
        indicator.advance(0.1f);
        indicator.advance(0.2f);
        assertEquals(Color.WHITE, indicator.getColor());
        assertTrue(indicator.getFader().isFadedOut());
        // The advance after the fade-out is complete swaps in the queued colour and starts fading
        // in.
        indicator.advance(0.1f);
        assertEquals(Color.RED, indicator.getColor());
        assertTrue(indicator.getFader().isFadingIn());
    }

    @Test
    public void theRingShowsOnlyWithAlphaAndTheFlashRisesAndFalls() {
        UIIndicatorV2 indicator = new UIIndicatorV2(null);
        // a clear ring and no flash return before anything is drawn
        indicator.render(0f, 0f, 1f);
        indicator.setStyle(null, null, 0);
        assertEquals(new Color(155, 155, 155, 155), indicator.getColor());
        indicator.startBounce();
        indicator.advance(0.25f);
        // The bounce peaks after 0.25 s and is back at 0 after 0.5 s more.
        assertEquals(1f, indicator.getBounceFader().getBrightness(), 0f);
        indicator.advance(0.5f);
        assertEquals(0f, indicator.getBounceFader().getBrightness(), 0f);
    }
}
