package com.fs.starfarer.ui.impl;

public class JumpPointTooltipFactory {
}
