package com.fs.starfarer.campaign.rules;

public class Rules {
}
