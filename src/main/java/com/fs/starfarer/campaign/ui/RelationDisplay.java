package com.fs.starfarer.campaign.ui;

public class RelationDisplay {
}
