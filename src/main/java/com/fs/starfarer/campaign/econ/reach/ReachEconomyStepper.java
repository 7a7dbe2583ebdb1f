package com.fs.starfarer.campaign.econ.reach;

public class ReachEconomyStepper {
}
