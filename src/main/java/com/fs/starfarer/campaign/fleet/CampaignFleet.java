package com.fs.starfarer.campaign.fleet;

public class CampaignFleet {
}
