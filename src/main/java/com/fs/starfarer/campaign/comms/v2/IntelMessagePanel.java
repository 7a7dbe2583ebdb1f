package com.fs.starfarer.campaign.comms.v2;

public class IntelMessagePanel {
}
