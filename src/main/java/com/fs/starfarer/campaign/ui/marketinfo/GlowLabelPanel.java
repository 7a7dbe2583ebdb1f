/*
 * Provides a button style that draws only a shadowed, centered label and sizes itself to that
 * label's text. createButton wraps the style in a button with quick mode off. It also stores the
 * style as the button's custom data, so callers can reach the label again. Each render turns the
 * inherited glowAmount into a white additive tint on the labels, or clears the tint when there is
 * no glow. The other overrides only delegate.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.WeaponSpecButton;
import com.fs.starfarer.ui.ButtonListener;
import com.fs.starfarer.ui.UiElementFactory;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.graphics.util.ColorAlphaUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GlowLabelPanel extends WeaponSpecButton.Style {
    public UiLabel label;
    /**
     * Every label here gets the glow tint in renderImpl; the constructor puts in only the main
     * label.
     */
    private List<UiLabel> labels;

    public static ButtonWidget createButton(String name, String value, Color color, ButtonListener u) {
        GlowLabelPanel lp = new GlowLabelPanel(name, value, color);
        ButtonWidget label = UiElementFactory.createWeaponSpecButton((WeaponSpecButton.Style) lp, u);
        label.setQuickMode(false);
        // Storing the style lets code holding only the button get back to getLabel.
        label.setCustomData(lp);
        return label;
    }

    public GlowLabelPanel(String name, String value, Color color) {
        this.labels = new ArrayList<>();
        this.label = new UiLabel(name, value, color, true, Alignment.MID);
        this.label.getRenderer().setShadowed(true);
        this.label.autoSize();
        add(this.label).inTMid(0.0f);
        // This must follow autoSize, because the panel takes the label's measured text size as its
        // own.
        setSize(this.label.getWidth(), this.label.getHeight());
        this.labels.add(this.label);
    }

    public UiLabel getLabel() {
        return this.label;
    }

    @Override
    public void sizeChanged(float prevWidth, float prevHeight) {
        super.sizeChanged(prevWidth, prevHeight);
    }

    @Override
    protected void advanceImpl(float amount) {
        super.advanceImpl(amount);
    }

    @Override
    protected void processInputImpl(AdvanceContext input) {
        super.processInputImpl(input);
    }

    @Override
    protected void renderImpl(float alphaMult) {
        if (this.glowAmount > 0.0f) {
            // The tint alpha is a third of the glow, so a glow of 0.6 gives a white of about 0.2
            // alpha.
            Color c = ColorAlphaUtil.multAlpha(Color.white, this.glowAmount * 0.33f);
            for (UiLabel label : this.labels) {
                label.setAdditiveColor(c);
            }
        } else {
            // The tint is reset to null when the glow ends, so the labels do not keep their last
            // brightened color.
            for (UiLabel label2 : this.labels) {
                label2.setAdditiveColor(null);
            }
        }
        super.renderImpl(alphaMult);
    }
}
