/*
 * Shows a market's effective accessibility as one full-width stat button with a market stat
 * tooltip. The constructor caches the market's faction colors once. sizeChanged rebuilds the
 * button on every resize, so the percentage is recomputed only then. The advance, input and render
 * overrides only delegate to the superclass.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.impl.MarketTooltips;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class AccessibilityPanel extends ScreenPanel {
    private MarketAPI market;
    private MarketInfoHost host;
    protected Faction faction;
    protected Color color;
    protected Color dark;
    protected Color grid;
    protected Color bright;

    public AccessibilityPanel(MarketAPI market, MarketInfoHost host) {
        this.market = market;
        this.host = host;
        this.faction = market.getFaction();
        // Colors are read once here, so a later change of the market's faction does not recolor
        // the panel.
        this.color = this.faction.getBaseUIColor();
        this.dark = this.faction.getDarkUIColor();
        this.grid = this.faction.getGridUIColor();
        this.bright = this.faction.getBrightUIColor();
    }

    @Override
    public void sizeChanged(float width, float height) {
        super.sizeChanged(width, height);
        // Removing the previous button first stops repeated resizes from stacking duplicate
        // buttons.
        clearChildren();
        float pad = 3.0f;
        float opad2 = 10.0f;
        float w = (int) ((width - pad) / 2.0f);
        float h = 20.0f;
        // The modifier is evaluated from a base of 0 and scaled to a whole percent, so 0.35 gives
        // 35 and -0.104 rounds to -10.
        int product = Math.round(this.market.getAccessibilityMod().computeEffective(0.0f) * 100.0f);
        Color tooltipColor = this.bright;
        // Only a negative percentage switches the value text to the enemy color; zero keeps the
        // bright faction color.
        if (product < 0) {
            tooltipColor = UIColors.TEXT_ENEMY;
        }
        ButtonWidget accessibility = StatButton.createButton("Accessibility", product + "%", this.color, tooltipColor);
        // The height is 15 + 3 + 24 = 42 regardless of the panel's own height.
        accessibility.setSize(width, 15.0f + pad + 24.0f);
        add(accessibility).inTL(0.0f, 0.0f);
        StandardTooltipV2Expandable.addTooltipLeft(accessibility, MarketTooltips.createMarketStatTooltip(this.market));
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
        super.renderImpl(alphaMult);
    }
}
