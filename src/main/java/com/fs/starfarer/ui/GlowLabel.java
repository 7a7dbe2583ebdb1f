/*
 * Renders a text label as an overlay in one of two states: highlighted, with a green glow
 * rectangle behind it, or dimmed, with a gray glow and half the label alpha. A separate glow
 * sprite is drawn only through renderSprite. setSize should run before rendering, since width and
 * height start at zero and size both the rectangle and the sprite.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import overlay.Overlay;

import java.awt.Color;

public class GlowLabel implements Overlay  {
    private TextLabel label;
    private Sprite glowSprite;
    private float width;
    private float height;

    public GlowLabel(String text, Font font) {
        label = new TextLabel(text, font);
        label.setEnabled(true);
        glowSprite = StarfarerSettings.getSprite("ui", "text_glow");
        glowSprite.setBlendFunc(770, 1);
    }

    @Override
    public void renderHighlight(float x, float y, float colorSteering) {
        // Offsets by half the size so the rectangle is centred on (x, y); its glow strength is a
        // quarter of colorSteering.
        IndicatorRenderLayer.drawGlowRect(x - width / 2F, y - height / 2F, width, height, Color.green, colorSteering * 0.25F);
        label.setAlphaMult(colorSteering);
        label.renderAtCenter(x, y);
    }

    @Override
    public void renderDimmed(float x, float y, float colorSteering) {
        IndicatorRenderLayer.drawGlowRect(x - width / 2F, y - height / 2F, width, height, Color.gray, colorSteering * 0.25F);
        label.setAlphaMult(colorSteering * 0.5F);
        label.renderAtCenter(x, y);
    }
    @Override
    public void renderSprite(float x, float y, float colorSteering, float objectScale) {
        glowSprite.setAlphaMult(objectScale * colorSteering);
        glowSprite.renderAtCenter(x, y);
    }

    @Override
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        glowSprite.setSize(width, height);
    }

    @Override
    public void setHeightScale(float glowScale) {
        // Scales from the stored base height, so repeated calls don't compound and the width and
        // height fields keep their unscaled values.
        glowSprite.setSize(width, height*glowScale);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
