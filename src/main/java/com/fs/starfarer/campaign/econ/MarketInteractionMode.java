package com.fs.starfarer.campaign.econ;

/**
 * How the player deals with a market; passed on to industries being removed.
 */
public enum MarketInteractionMode {
}
