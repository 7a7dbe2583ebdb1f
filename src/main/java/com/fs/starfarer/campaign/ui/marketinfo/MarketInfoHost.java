package com.fs.starfarer.campaign.ui.marketinfo;

/**
 * What holds a market's info panels.
 */
public interface MarketInfoHost {
}
