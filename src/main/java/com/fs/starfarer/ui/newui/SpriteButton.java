/*
 * Draws a glow-capable button from two sprites at its center, each stretched to the button's size.
 * The base sprite uses normal blending and half alpha while the button is disabled. The glow
 * sprite is drawn on top with additive blending at glow × alpha, but only while the glow amount is
 * above zero. Both sprites are loaded once from the given paths and exposed through getters.
 */
package com.fs.starfarer.ui.newui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.ui.ButtonBase;
import com.fs.starfarer.ui.Position;

public class SpriteButton extends ButtonBase.GlowElement {
    private Sprite buttonSprite = null;
    private Sprite glowSprite = null;

    public SpriteButton(String buttonImagePath, String glowImagePath) {
        buttonSprite = new Sprite(buttonImagePath);
        glowSprite = new Sprite(glowImagePath);
    }

    @Override
    protected void renderImpl(float alpha) {
        Position pos = getPosition();
        float cx = pos.getCenterX();
        float cy = pos.getCenterY();
        float width = pos.getWidth();
        float height = pos.getHeight();
        if (isDisabled()) {
            this.buttonSprite.setAlphaMult(alpha * 0.5F);
        } else {
            this.buttonSprite.setAlphaMult(alpha);
        }

        this.buttonSprite.setSize(width, height);
        this.buttonSprite.setNormalBlend();
        this.buttonSprite.renderAtCenter(cx, cy);
        float glow = this.getGlowAmount();
        if (glow > 0.0F) {
            this.glowSprite.setSize(width, height);
            this.glowSprite.setAdditiveBlend();
            this.glowSprite.setAlphaMult(glow * alpha);
            this.glowSprite.renderAtCenter(cx, cy);
        }

    }

    public Sprite getButtonSprite() {
        return this.buttonSprite;
    }

    public Sprite getGlow() {
        return this.glowSprite;
    }
}
