/*
 * Draws a textured quad, centred on the current origin, that scrolls its texture and fades out
 * over half a second after reset. advanceScroll moves the scroll offset and adds to the fade
 * timer. render reads both values, so advanceScroll must be called each frame for the fringe to
 * move and fade. reset only rewinds the timer, so the fringe becomes fully bright again.
 */
package com.fs.starfarer.effects;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.renderers.damage.DamageSpark;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

import sound.Sound;

/**
 * Scrolling fringe quad that fades out after being reset.
 */
public class BeamFringe {

    private static final float TEXTURE_SIZE = 1024f;

    private Texture glowTexture;
    private float width, height;
    private Color color;
    private float lifetime = 0.5f;
    private float elapsed = 0f;
    private float scroll = 0f;

    private SoundSpec soundSpec = new SoundSpec("sounds/fx/ui/wr_select_target01.ogg", 1f, 1f);
    private Sound soundHandle = null;

    private DamageSpark buffer = new DamageSpark();

    public BeamFringe(float width, float height, Color color) {
        glowTexture = TextureFactory.getTexture("graphics/fx/beamfringe.png");
        this.width = width;
        this.height = height;
        this.color = color;

        soundHandle = soundSpec.createSound();
    }

    /**
     * Scroll drops by 8 per unit of amount and is brought back into [0,1) by adding whole units.
     * For example, scroll 0.1 with amount 0.05 gives -0.3, which wraps to 0.7. Elapsed keeps
     * growing without limit.
     */
    public void advanceScroll(float amount) {
        elapsed += amount;
        scroll -= amount * 8f;
        while (scroll < 0f) scroll += 1f;
    }

    /**
     * The scroll offset is kept, so the pattern carries on from where it was.
     */
    public void reset() {
        elapsed = 0;
    }

    public void render(float alpha) {
        if (elapsed > lifetime) return;

        // The fade is linear: elapsed 0.2 with a lifetime of 0.5 gives brightness 0.6.
        float brightness = 1f - (elapsed / lifetime);
        if (brightness < 0) brightness = 0f;

        alpha *= brightness;

        float scroll = this.scroll;

        GL11.glEnable(GL11.GL_TEXTURE_2D);
        glowTexture.bind();
        GL11.glEnable(GL11.GL_BLEND);
        // A destination factor of one makes the quad additive, so it only brightens what lies
        // beneath it.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

        // half of the texture, shifted by the current scroll offset
        GL11.glBegin(GL11.GL_QUAD_STRIP);
        // The s coordinate changes along the quad's height and t changes along its width, so the
        // scrolling runs vertically on screen.
        GL11.glTexCoord2f(scroll, 0.25f);
        GL11.glVertex2f(-width / 2, -height / 2);

        GL11.glTexCoord2f(scroll, 0.75f);
        GL11.glVertex2f(width / 2, -height / 2);

        GL11.glTexCoord2f(scroll + 0.5f, 0.25f);
        GL11.glVertex2f(-width / 2, height / 2);

        GL11.glTexCoord2f(scroll + 0.5f, 0.75f);
        GL11.glVertex2f(width / 2, height / 2);
        GL11.glEnd();
    }
}
