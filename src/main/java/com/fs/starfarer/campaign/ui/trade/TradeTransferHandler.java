package com.fs.starfarer.campaign.ui.trade;

/**
 * Moves cargo between the two sides of a trade tab; a tab hands it out while it is open.
 */
public class TradeTransferHandler {
}
