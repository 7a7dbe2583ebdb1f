package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

/**
 * Value getter that formats flat modifiers as signed percentages. Percent and mult values return
 * null.
 */
class MarketTooltips$2$1 implements TooltipMakerAPI.StatModValueGetter {
    final MarketTooltips$2 tooltip;

    MarketTooltips$2$1(MarketTooltips$2 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public String getPercentValue(MutableStat.StatMod mod) {
        return null;
    }

    @Override
    public String getMultValue(MutableStat.StatMod mod) {
        return null;
    }

    @Override
    public String getFlatValue(MutableStat.StatMod mod) {
        // A fraction is shown as a percent: 0.25 gives "+25%", -0.104 gives "-10%", and 0 gives
        // "+0%".
        return (mod.value >= 0.0F ? "+" : "") + Math.round(mod.value * 100.0F) + "%";
    }

    @Override
    public Color getModColor(MutableStat.StatMod mod) {
        // Only negative values get a colour. Zero and positive values return null.
        if (mod.value < 0.0F) {
            return UIColors.TEXT_ENEMY;
        } else {
            return null;
        }
    }

}
