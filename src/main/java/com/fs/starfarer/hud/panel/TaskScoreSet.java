package com.fs.starfarer.hud.panel;

public class TaskScoreSet {
}
