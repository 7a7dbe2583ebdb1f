package com.fs.starfarer.title.mission;

public class MissionRecord {
}
