package com.fs.starfarer.campaign;

public interface CampaignEntity {
}
