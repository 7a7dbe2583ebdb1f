package com.fs.starfarer.ui;

/**
 * Something that takes a screen's events.
 */
public interface ScreenListener {
}
