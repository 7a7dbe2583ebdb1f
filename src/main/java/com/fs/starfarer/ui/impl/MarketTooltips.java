/*
 * Builds three tooltips for a colony market: stability, accessibility and ground defenses. Each
 * factory returns a StandardTooltipV2Expandable whose createImpl reads the market's stats when the
 * tooltip content is built, not when the factory runs. Stability and ground defenses use anonymous
 * subclasses that capture the market. Accessibility uses a named nested class that keeps the
 * market in a field and formats its modification grid through a flat-percent value getter.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.StatModGrid;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MarketTooltips {
    /**
     * The tooltip is 375 wide with expansion disabled, and this createImpl never reads its
     * expanded flag.
     */
    public static StandardTooltipV2 createStabilityTooltip(final MarketAPI market) {
        return new StandardTooltipV2Expandable(375, false) {
            @Override
            public void createImpl(boolean expanded) {
                float gridPad = 3;
                float pad = 10;

                String title = "稳定性";
                addTitle(title, market.getTextColorForFactionOrPlanet());

                Color h = UIColors.BUTTON_SHORTCUT;
                addPara("殖民地的稳定性是衡量地方政府的整体实力和繁荣的标准。", pad);

                addPara("一处高稳定的殖民地会拥有更多维护良好的舰船以及更大的舰队。", pad);
                addPara("一处高稳定的殖民地不仅能有效抵御袭击与入侵，且黑市活动 也将遭到遏制。", pad);
                addPara("一处长期处于不稳定的殖民地将更容易遭受不可预见的危险，直至文明毁灭。", pad);

                float w = 375f;
                StatModGrid grid = new StatModGrid(StarfarerSettings.BACKGROUND_SPRITE, w, w, 0, 15f);
                grid.setFlipped(25f, 10f);
                StatModGrid demand = new StatModGrid(StarfarerSettings.BACKGROUND_SPRITE, w, w, 0, 15f);
                demand.setFlipped(25f, 10f);

                int num = 0;
                int num2 = 0;
                // Flat stability mods whose ids are in this list go into grid, shown under the
                // economic heading. Every other id goes into demand, shown under the other-factors
                // heading.
                List demandStats = Arrays.asList(new String[]{"market_size", "market_met_demand", "market_export", "market_import", "market_smuggling"});
                Iterator keys = market.getStability().getFlatMods().keySet().iterator();

                while (keys.hasNext()) {
                    String id = (String) keys.next();
                    MutableStat.StatMod mod = market.getStability().getFlatMods().get(id);
                    // Values are truncated toward zero by the int cast, so 2.7 shows "+2", -1.6
                    // shows "-1" and 0.4 still shows "+0". Only an exact 0 is skipped.
                    String value = "";
                    if (mod.getValue() > 0.0F) {
                        value = "+" + (int) mod.getValue();
                    } else if (mod.getValue() < 0.0F) {
                        value = "" + (int) mod.getValue();
                    } else if (mod.getValue() == 0.0F) {
                        continue;
                    }

                    if (demandStats.contains(id)) {
                        grid.add(0, num, mod.getDesc(), value);
                        ++num;
                    } else {
                        // Only the second grid gets colors by sign, set just before each row is
                        // added: the negative highlight below zero, the plain highlight otherwise.
                        // Economic rows keep the grid's default.
                        if (mod.value < 0.0F) {
                            demand.setValueColor(Misc.getNegativeHighlightColor());
                        } else {
                            demand.setValueColor(Misc.getHighlightColor());
                        }

                        demand.add(0, num2, mod.getDesc(), value);
                        ++num2;
                    }
                }

                // Both heights come from grid.computeHeight, which works here because the two
                // grids are built with the same settings. A grid with zero rows is still sized but
                // is never added below.
                grid.setSize(w, grid.computeHeight(num));
                demand.setSize(w, grid.computeHeight(num2));
                if (num > 0) {
                    addPara("经济因素：", pad);
                    addCustom(grid, gridPad);
                }

                // When there are no economic rows, the other factors get no heading; the overall
                // stability value, truncated to an int, is shown in its place.
                if (num2 > 0) {
                    if (num > 0) {
                        addPara("其他因素：", 10.0F);
                    } else {
                        addPara("稳定性：{%s}", pad, Misc.getHighlightColor(), "" + (int) market.getStabilityValue());
                    }

                    addCustom(demand, gridPad);
                }

            }
        };
    }


    public static StandardTooltipV2 createMarketStatTooltip(final MarketAPI api) {
        // The tooltip is 450 wide with expansion disabled; all of its content comes from
        // AccessibilityTooltip.
        return new AccessibilityTooltip(450.0F, false, api);
    }


    public static StandardTooltipV2 createGroundDefensesTooltip(final MarketAPI market) {
        return new StandardTooltipV2Expandable(450.0F, false) {
            @Override
            public void createImpl(boolean expanded) {
                float pad = 10.0F;
                float small = 3.0F;
                float smallPad = 5.0F;
                String title = "地面防御";
                addTitle(title, market.getTextColorForFactionOrPlanet());
                Color h = Misc.getHighlightColor();
                // The strength is the dynamic ground-defense bonus applied to a base of 0 and
                // rounded to the nearest integer, so 124.6 becomes 125. The same bonus feeds the
                // modification grid below, which is printed through MarketCMD's stat printer.
                StatBonus bonus = market.getStats().getDynamic().getMod("ground_defenses_mod");
                int def = Math.round(bonus.computeEffective(0.0F));
                addPara("地面防御战力：{%s}", pad, h, "" + def);
                addStatModGrid(this.width, 50.0F, pad, small, bonus, true, MarketCMD.statPrinter(true));
                addPara("地面防御战力的强弱将影响对殖民地劫掠和其他对地行动的效果。并且它还会增加轰炸殖民地时所需的燃料量。", pad);
            }
        };
    }

    /**
     * The market's accessibility tooltip: the accessibility as a rounded percent, then its
     * modifications, each a fraction shown as a percent.
     */
    static class AccessibilityTooltip extends StandardTooltipV2Expandable {
        private final MarketAPI market;

        AccessibilityTooltip(float width, boolean enableExpand, MarketAPI market) {
            super(width, enableExpand);
            this.market = market;
        }

        @Override
        public void createImpl(boolean expanded) {
            float pad = 10f;
            float small = 3f;
            addTitle("流通性", market.getTextColorForFactionOrPlanet());
            StatBonus access = market.getAccessibilityMod();
            // Accessibility is a fraction: applying the bonus to 0 and scaling by 100 gives a
            // percent, so 0.654 becomes 65.4, rounds to 65 and shows "65%".
            int percent = Math.round(access.computeEffective(0f) * 100f);
            addPara("流通性：{%s}", pad, Misc.getHighlightColor(), percent + "%");
            // The expanded form also lists the kinds of modification not in use.
            if (expanded) {
                addStatModGrid(width, 50f, pad, small, access, true, new FlatPercentGetter(this));
            } else {
                addStatModGrid(width, 50f, pad, small, access, false, new FlatPercentGetter(this));
            }
        }

        /**
         * Formats accessibility modifications for the stat grid. Flat values are fractions shown
         * as whole percents, percent and multiplier kinds return null, and negative mods take the
         * enemy text color.
         */
        static class FlatPercentGetter implements TooltipMakerAPI.StatModValueGetter {
            final AccessibilityTooltip tooltip;

            FlatPercentGetter(AccessibilityTooltip tooltip) {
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
                // 0.15 gives "+15%", -0.1 gives "-10%" and 0 gives "+0%". A tiny negative such as
                // -0.004 rounds to 0 and, failing the sign test, shows "0%" with no sign.
                return (mod.value >= 0.0F ? "+" : "") + Math.round(mod.value * 100.0F) + "%";
            }

            @Override
            public Color getModColor(MutableStat.StatMod mod) {
                if (mod.value < 0.0F) {
                    return UIColors.TEXT_ENEMY;
                } else {
                    return null;
                }
            }

        }
    }
}
