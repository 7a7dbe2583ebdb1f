/*
 * Draws a patch of a noise texture at a fresh random offset each frame, blended additively in
 * noiseColor over a given area. A Fader controls visibility: fadeIn, fadeOut and setDuration start
 * it, and advance ticks it along with a DamageSpark, then picks a new seed. render builds a Random
 * from that seed, so every render within one frame uses the same offset. Nothing is drawn when
 * noise is turned off in settings or the intensity is zero.
 */
package com.fs.starfarer.effects;

import com.fs.graphics.Texture;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.renderers.damage.DamageSpark;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.Random;

import org.lwjgl.opengl.GL11;

/**
 * Adds a bit of noise effect on top of something.
 *
 */
public class NoiseOverlay {
    private Texture texture;
    private float width, height;

    private Color noiseColor = new Color(255, 255, 255, 255);

    private DamageSpark noise;
    private Fader fader;


    /**
     * The seed is 0 until the first advance, and render then uses an unseeded Random instead.
     */
    private long seed = 0;

    private Color borderColor = Color.black;

    public NoiseOverlay(Texture texture,
                        float width, float height) {
        this.texture = texture;
        this.width = width;
        this.height = height;

        noise = new DamageSpark();

        fader = new Fader(0, 1, 1);
        fader.setBounceDown(true);

        noiseColor = UIColors.NOISE_COLOR;
    }

    public Fader getFader() {
        return fader;
    }

    /**
     * Example: a spark alpha of 0.4 at brightness 0.5 gives (0.5 + 0.2) × 0.5 = 0.35.
     */
    public float getNoiseIntensity() {
        return (0.5f + 0.5f * noise.getAlpha()) * fader.getBrightness();
    }

    public float getBrightness() {
        return fader.getBrightness();
    }

    public void fadeIn(float duration) {
        fader.setDurationIn(duration);
        fader.fadeIn();
    }

    public void fadeOut(float duration) {
        fader.setDurationOut(duration);
        fader.fadeOut();
    }

    /**
     * This sets both durations and immediately starts fading in.
     */
    public void setDuration(float durationIn, float durationOut) {
        fader.setDuration(durationIn, durationOut);
        fader.fadeIn();
    }

    /**
     * Only an exact brightness of 1 counts as fully visible.
     */
    public boolean isFullyVisible() {
        if (fader.getBrightness() == 1f) return true;
        return false;
    }

    public void setNoiseColor(Color color) {
        this.noiseColor = color;
    }

    /**
     * The spark only updates while the overlay is visible, and each call renews the seed, so the
     * noise offset jumps every frame.
     */
    public void advance(float amount) {
        if (fader.getBrightness() > 0f) {
            noise.update(amount);
        }

        fader.advance(amount);

        seed = Misc.random.nextLong();
    }

    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

    public void render(float x, float y, float alphaMult) {
        if (!StarfarerSettings.isNoiseEnabled()) return;
        float intensity = getNoiseIntensity() * alphaMult;

        if (intensity > 0f) {
            float brightness = fader.getBrightness();
            Random rand = new Random(seed);
            if (seed == 0) rand = new Random();
            // Width and height become fractions of the image. For example, a 256-wide overlay on a
            // 512-wide image covers half of it.
            drawNoiseQuad(texture, intensity, x, y,
                    rand.nextFloat(), rand.nextFloat(),
                    1f * width / texture.getImageWidth(),
                    1f * height / texture.getImageHeight());
        }
    }

    /**
     * Here width and height are fractions of the texture, while the vertices use the overlay's
     * pixel size in this.width and this.height.
     */
    private void drawNoiseQuad(
            Texture texture, float alpha,
            float x, float y,
            float offsetX, float offsetY,
            float width, float height
    ) {
        texture.bind();

        float texWidth = texture.getTextureWidth();
        float texHeight = texture.getTextureHeight();

        GL11.glPushMatrix();
        GL11.glTranslatef(x, y, 0);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // The blend function in effect is the last one set: additive, with source alpha and one.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

        GL11.glColor4ub((byte) noiseColor.getRed(),
                (byte) noiseColor.getGreen(),
                (byte) noiseColor.getBlue(),
                (byte) (noiseColor.getAlpha() * alpha));

        // Each edge is pulled 0.001 inward, so sampling stays inside the chosen region.
        float offset = 0.001f;
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(offsetX * texWidth + offset, offsetY * texHeight + offset);
        GL11.glVertex2f(0, 0);

        GL11.glTexCoord2f(offsetX * texWidth + offset, (offsetY + height) * texHeight - offset);
        GL11.glVertex2f(0, this.height);

        GL11.glTexCoord2f((offsetX + width) * texWidth - offset, (offsetY + height) * texHeight - offset);
        GL11.glVertex2f(this.width, this.height);

        GL11.glTexCoord2f((offsetX + width) * texWidth - offset, offsetY * texHeight + offset);
        GL11.glVertex2f(this.width, 0);
        GL11.glEnd();


        // Blending is turned off and the matrix popped, so the translation does not reach the
        // caller.
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glPopMatrix();
    }
}
