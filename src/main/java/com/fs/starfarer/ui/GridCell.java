package com.fs.starfarer.ui;

/**
 * A component that a grid places in one of its cells.
 */
public interface GridCell extends UIComponent {
}
