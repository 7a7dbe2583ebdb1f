package com.fs.starfarer.campaign.econ;

public class MarketDemandData {
}
