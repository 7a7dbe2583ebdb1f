package com.fs.starfarer.campaign.comms;

public class FleetTaskScorer {
}
