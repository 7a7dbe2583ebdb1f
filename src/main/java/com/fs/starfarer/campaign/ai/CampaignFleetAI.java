package com.fs.starfarer.campaign.ai;

public class CampaignFleetAI {
}
