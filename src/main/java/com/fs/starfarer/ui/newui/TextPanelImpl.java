package com.fs.starfarer.ui.newui;

public class TextPanelImpl {
}
