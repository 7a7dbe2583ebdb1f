package com.fs.starfarer.ui;

/**
 * The panel that fills a screen and holds its UI.
 */
public class ScreenPanel {
}
